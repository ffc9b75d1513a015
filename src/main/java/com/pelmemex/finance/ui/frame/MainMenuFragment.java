/*
 * Bottom menu with one text-and-icon item per module. The module list can arrive before or after
 * the view exists; it is kept and built into items whenever both are ready. The selected module id
 * is also kept, so selection survives rebuilds. Each item's tag holds its module id, and a click
 * reports that id to the listener.
 */
package com.pelmemex.finance.ui.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.finance.R;
import com.pelmemex.finance.ui.ModuleKeyConstants;
import com.pelmemex.finance.ui.frame.bean.ModulePageBean;

import java.util.List;

/**
 * 主界面底部菜单：每个模块一个菜单项（图标+标题），点击时回调OnMenuSelectedListener
 */
public class MainMenuFragment extends Fragment {

	public interface OnMenuSelectedListener {
		void onMenuSelected(View moduleView, int modulePageId);
	}

	private LinearLayout mMenuLayout;
	private List<ModulePageBean> mModulePages;
	private OnMenuSelectedListener mOnMenuSelectedListener;
	/**
	 * -1 matches no module id, so nothing is highlighted until setMenuSelected is called.
	 */
	private int mSelectedModuleId = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMenuLayout = new LinearLayout(getActivity());
		mMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
		mMenuLayout.setBackgroundColor(getResources().getColor(R.color.app_white));
		// Covers modules loaded before the view was created.
		if (mModulePages != null) {
			buildMenus();
		}
		return mMenuLayout;
	}

	public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
		mOnMenuSelectedListener = listener;
	}

	/**
	 * 按配置顺序生成菜单；View未创建时先保存，创建后生成
	 */
	public void loadModuleMenus(List<ModulePageBean> modulePages) {
		mModulePages = modulePages;
		if (mMenuLayout != null) {
			buildMenus();
		}
	}

	public void setMenuSelected(int modulePageId) {
		// Stored before the view check, so a selection made early is applied when buildMenus runs.
		mSelectedModuleId = modulePageId;
		if (mMenuLayout == null) {
			return;
		}
		for (int i = 0; i < mMenuLayout.getChildCount(); i++) {
			TextView item = (TextView) mMenuLayout.getChildAt(i);
			// The tag is the Integer module id set in buildMenus; unboxing makes this a value
			// comparison.
			boolean selected = ((Integer) item.getTag()) == modulePageId;
			item.setSelected(selected);
			item.setTextColor(getResources().getColor(selected ? R.color.app_blue02 : R.color.app_text_gray));
		}
	}

	private void buildMenus() {
		// Clears the old items so that loading a new list replaces the menu rather than adding to
		// it.
		mMenuLayout.removeAllViews();
		// 4dp in pixels, truncated; at density 2 this is 8 px vertical padding and 4 px between
		// icon and text.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		for (ModulePageBean page : mModulePages) {
			String title = null;
			int icon = 0;
			if (page.description != null) {
				title = page.description.titleName;
				if (!TextUtils.isEmpty(page.description.iconResName)) {
					// getIdentifier returns 0 for an unknown name, which leaves the item without
					// an icon.
					icon = getResources().getIdentifier(page.description.iconResName, "drawable", getActivity().getPackageName());
				}
			}
			// 配置中没有标题时取模块页面自己的标题
			if (TextUtils.isEmpty(title)) {
				// Creates a throwaway instance of the module's fragment through reflection; the
				// title may still be null.
				title = ModulePageHelper.getModulePageTitle(ModuleKeyConstants.getPageFragmentName(page.moduleId));
			}
			TextView item = new TextView(getActivity());
			item.setGravity(Gravity.CENTER);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			item.setPadding(0, padding, 0, padding);
			item.setCompoundDrawablePadding(padding / 2);
			item.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
			item.setText(title);
			item.setTag(page.moduleId);
			item.setOnClickListener(mOnMenuClickListener);
			// Zero width with weight 1 gives every item an equal share of the row.
			mMenuLayout.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// Reapplies the saved selection to the new items.
		setMenuSelected(mSelectedModuleId);
	}

	private View.OnClickListener mOnMenuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mOnMenuSelectedListener != null) {
				// The view passed on is the clicked item, and its tag is the module id.
				mOnMenuSelectedListener.onMenuSelected(v, (Integer) v.getTag());
			}
		}
	};
}
