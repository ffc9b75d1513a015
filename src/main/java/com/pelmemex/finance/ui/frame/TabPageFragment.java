/*
 * Tab container built in code: an optional header, a 44dp tab bar with a hidden back button, a
 * divider and a ViewPager. loadPages fills the tabs and adapter and applies any position or page
 * id requested before loading. Selection and page callbacks meet in intoPage and leavePage, which
 * track the single entered position in mIntoPosition. A page whose view is not yet created is
 * entered later by the child-fragment lifecycle callback, and mInitedPages makes sure initPage
 * runs once per fragment per load.
 */
package com.pelmemex.finance.ui.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.base.IBaseViewCallback;
import com.pelmemex.finance.ui.base.MTBaseFragment;
import com.pelmemex.finance.ui.base.SimpleBaseViewCallback;
import com.pelmemex.finance.ui.frame.bean.TabPageBean;
import com.pelmemex.finance.widgets.MTTitleBar;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tab页容器：标题栏（可隐藏）、可选的头部View、Tab条和ViewPager。
 * 子页面首次进入时（其View已创建）调用initPage()，每次切换调用onLeavePage()/onIntoPage()。
 */
public abstract class TabPageFragment extends MTBaseFragment {

	/**
	 * Null until loadPages; several methods treat null as not loaded yet.
	 */
	private List<TabPageBean> mPages;
	private ViewPager mViewPager;
	private LinearLayout mTabLayout;
	private TextView mSlideBackView;
	// 页面加载前设置的位置/页面ID，加载后生效
	private int mPendingPosition = -1;
	/**
	 * At load, a pending page id takes precedence over a pending position.
	 */
	private int mPendingPageModuleId = -1;
	// 当前已通知onIntoPage的页面位置
	private int mIntoPosition = -1;
	/**
	 * Fragments that have already had initPage; cleared on every loadPages.
	 */
	private Set<Fragment> mInitedPages = new HashSet<Fragment>();

	/**
	 * true：Tab居中排列；false：Tab平分整行
	 */
	public abstract boolean setItemToCenter();

	/**
	 * Tab上方的头部View，可为null
	 */
	public abstract View onCreateHeaderView();

	/**
	 * View创建后调用，子类在此loadPages
	 */
	public abstract void onInit(View view);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 子页面View创建后，若它是当前页则补调进入
		getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
				if (mPages != null && mViewPager != null) {
					int current = mViewPager.getCurrentItem();
					// Enters the current page only if its fragment just got a view and it is not
					// entered yet, which avoids a second onIntoPage.
					if (current != mIntoPosition && current < mPages.size() && mPages.get(current).fragment == f) {
						intoPage(current);
					}
				}
			}
		}, false);
	}

	@Override
	public IBaseViewCallback createBaseViewCallback() {
		return new SimpleBaseViewCallback() {
			@Override
			public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
				return createContentView();
			}

			@Override
			public void onInit(View root) {
				TabPageFragment.this.onInit(root);
			}
		};
	}

	private View createContentView() {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		View header = onCreateHeaderView();
		if (header != null) {
			root.addView(header);
		}

		// Overlay layout: the back button sits at the left above the tab row, which fills the full
		// width.
		FrameLayout tabBar = new FrameLayout(getActivity());
		tabBar.setBackgroundColor(getResources().getColor(R.color.app_white));
		mTabLayout = new LinearLayout(getActivity());
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		mTabLayout.setGravity(Gravity.CENTER);
		tabBar.addView(mTabLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mSlideBackView = new TextView(getActivity());
		mSlideBackView.setGravity(Gravity.CENTER);
		mSlideBackView.setPadding(dp(12), 0, dp(12), 0);
		mSlideBackView.setText(R.string.resolved_back);
		mSlideBackView.setTextColor(getResources().getColor(R.color.app_text));
		mSlideBackView.setVisibility(View.GONE);
		mSlideBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		tabBar.addView(mSlideBackView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
		root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

		View divider = new View(getActivity());
		divider.setBackgroundColor(getResources().getColor(R.color.divider));
		// Height is 1 pixel, not 1dp.
		root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		mViewPager = new ViewPager(getActivity());
		// FragmentPagerAdapter places pages into the container with this id, so the pager must
		// have one.
		mViewPager.setId(R.id.view_pager);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				// Avoids calling leave and into again for a page that is already entered.
				if (position != mIntoPosition) {
					leavePage();
					intoPage(position);
				}
			}
		});
		root.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	/**
	 * 加载Tab页面（bean.fragment为页面，bean.pageTitle为Tab文字）
	 */
	public void loadPages(List<TabPageBean> pages) {
		// Leaves the old page while mPages still points at the old list; with nothing entered,
		// mIntoPosition is -1 and the list is not touched.
		leavePage();
		mPages = pages;
		mInitedPages.clear();
		mIntoPosition = -1;
		// mTabLayout exists only after createContentView, so loadPages must be called from onInit
		// or later.
		mTabLayout.removeAllViews();
		boolean center = setItemToCenter();
		for (int i = 0; i < pages.size(); i++) {
			TextView tab = new TextView(getActivity());
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(dp(12), 0, dp(12), 0);
			tab.setText(pages.get(i).pageTitle);
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(position);
				}
			});
			// Centered tabs wrap their text; otherwise width 0 with weight 1 splits the row
			// equally.
			mTabLayout.addView(tab, center
					? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
					: new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// 保留所有页面的View，initPage只需调用一次
		mViewPager.setOffscreenPageLimit(Math.max(1, pages.size() - 1));
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Reads the mPages field, so the adapter always reflects the latest loaded list.
				return mPages.get(position).fragment;
			}

			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return mPages.get(position).pageTitle;
			}
		});
		// Worked example: showModulePage(7) before loading, then pages with ids 5, 7 and 9, gives
		// position 1. Without a pending request the pager's current item is kept.
		int position = mViewPager.getCurrentItem();
		if (mPendingPageModuleId != -1) {
			position = findPosition(mPendingPageModuleId);
		} else if (mPendingPosition != -1) {
			position = mPendingPosition;
		}
		// Pending requests are consumed here, so a later load starts from the current item.
		mPendingPageModuleId = -1;
		mPendingPosition = -1;
		// Highlights the tab directly, because the pager may report no selection when the item
		// does not change.
		selectTab(position);
		setCurrentItem(position);
	}

	/**
	 * 按位置切换Tab
	 */
	public void setCurrentItem(int position) {
		if (mPages == null) {
			mPendingPosition = position;
			return;
		}
		// Out-of-range positions are ignored once loaded; before loading the position is stored
		// unchecked and checked here at load time.
		if (position >= 0 && position < mPages.size()) {
			mViewPager.setCurrentItem(position);
		}
	}

	/**
	 * 按页面ID（TabPageBean.pageModuleId）切换Tab，页面未加载时记下
	 */
	public void showModulePage(int pageModuleId) {
		if (mPages == null) {
			mPendingPageModuleId = pageModuleId;
			return;
		}
		setCurrentItem(findPosition(pageModuleId));
	}

	public void setTitle(CharSequence title) {
		// Ignored while the base view container does not exist yet.
		if (getBaseViewContainer() != null) {
			getBaseViewContainer().setTitle(title);
		}
	}

	public void setNotNeedTitleBar(boolean notNeed) {
		MTTitleBar titleBar = getBaseViewContainer() == null ? null : getBaseViewContainer().getTitleBar();
		if (titleBar != null) {
			titleBar.setVisibility(notNeed ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 显示Tab条左侧的返回按钮（无标题栏时使用）
	 */
	public void setSlideBackViewVisible() {
		if (mSlideBackView != null) {
			mSlideBackView.setVisibility(View.VISIBLE);
		}
	}

	private int findPosition(int pageModuleId) {
		for (int i = 0; i < mPages.size(); i++) {
			if (mPages.get(i).pageModuleId == pageModuleId) {
				return i;
			}
		}
		// Unknown ids fall back to the first tab.
		return 0;
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(i == position ? R.color.app_blue02 : R.color.app_text));
		}
	}

	private void intoPage(int position) {
		// Also rejects the out-of-range positions that setCurrentItem ignores.
		if (position < 0 || position >= mPages.size()) {
			return;
		}
		MTBaseFragment fragment = mPages.get(position).fragment;
		// View未创建时由onFragmentViewCreated补调
		if (fragment == null || fragment.getView() == null) {
			return;
		}
		// Set only once the view exists, so the lifecycle callback can still retry a page that was
		// skipped.
		mIntoPosition = position;
		IModulePage page = fragment.getModulePageCallback();
		if (page != null) {
			// add returns true only the first time for a fragment, which is what limits initPage
			// to once per load.
			if (mInitedPages.add(fragment)) {
				page.initPage();
			}
			page.onIntoPage();
		}
	}

	private void leavePage() {
		// mIntoPosition is only set by intoPage after it checks mPages, so a non-negative value
		// means a list is loaded.
		if (mIntoPosition >= 0 && mIntoPosition < mPages.size()) {
			IModulePage page = mPages.get(mIntoPosition).fragment.getModulePageCallback();
			if (page != null) {
				page.onLeavePage();
			}
		}
		// Reset so that a second leavePage calls nothing.
		mIntoPosition = -1;
	}

	private int dp(float dp) {
		// Converts dp to pixels and truncates; 12dp at density 3 is 36 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
