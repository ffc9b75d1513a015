/*
 * Builds a row with an optional left icon, a title and up to three subtitles in a text column, a
 * right-hand container that subclasses fill, and optional top, middle and bottom divider lines.
 * BaseLinearLayout first calls onInitLayout, which inflates the content layout and the subclass's
 * right layout, then readAttributes, which turns styled attributes into text slots 0 to 3 and
 * creates the icon and dividers. Any text view, icon or divider the attributes did not request is
 * created lazily by its getter. Subclasses append their own slots to items after index 3.
 */
package com.pelmemex.finance.widgets.iconText;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.finance.R;

import java.util.ArrayList;

/**
 * 特定view的父类 包括图标、标题、子标题、分割线的显示
 */
public class BaseIconTxtView extends BaseLinearLayout {
	/**
	 * Left icon at child 0 of container; null until an icon attribute or getIconView creates it,
	 * and getDividerMidView checks it to decide the margin.
	 */
	private ImageView     iconView;
	private LinearLayout  container;
	private LinearLayout  textContainer;

	/**
	 * Each divider stays null until its attribute or getter inflates it; the getters use null to
	 * create it only once.
	 */
	private View          dividerTop;
	private View          dividerMid;
	private View          dividerBottom;
	/**
	 * Left margin in pixels for the middle divider when an icon exists: 45dp converted in
	 * onInitLayout, e.g. 90px at density 2.0, unless attribute 3 overrides it.
	 */
	private int           dividerMargin;
	/**
	 * Read only by initRightContainer during onInitLayout; because the hooks run inside the
	 * superclass constructor, this initializer runs afterwards and sets the field back to -1.
	 */
	private int           rightViewResId = -1;

	/**
	 * Slot 0 is the title and 1 to 3 the subtitles; subclasses append theirs from index 4, so the
	 * index, not the view order, identifies a slot.
	 */
	protected ArrayList<ItemText> items;

	/**
	 * 右侧view的容器
	 */
	LinearLayout          rightContainer;

	public BaseIconTxtView(Context context) {
		super(context);
	}

	public BaseIconTxtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInitLayout() {
		// Runs before readAttributes, so items, dividerMargin and rightContainer exist when
		// attributes are read and when subclass overrides configure rightContainer after calling
		// super.
		items = new ArrayList<>();

		rightViewResId = getRightViewResId();

		dividerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());

		int layout = getContentViewResId();

		setOrientation(LinearLayout.VERTICAL);
		inflateContent(layout);

		initRightContainer();
		setInnerView(this);
	}

	/**
	 * Hook for a layout inflated into rightContainer; -1 leaves the container empty.
	 */
	protected int getRightViewResId() {
		return -1;
	}

	/**
	 * The layout must contain bitContainerLl, bitTextContainerLl and bitRightContainerLl, since
	 * they are looked up by id.
	 */
	protected int getContentViewResId() {
		return R.layout.view_base_icon_txt;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void afterInit() {
	}

	private void initRightContainer() {
		rightContainer = (LinearLayout) this.findViewById(R.id.bitRightContainerLl);

		if (rightViewResId != -1) {
			inflate(this.getContext(), rightViewResId, rightContainer);
		}
	}

	@Override
	protected void readAttributes(AttributeSet attrs) {
		super.readAttributes(attrs);

		container = (LinearLayout) findViewById(R.id.bitContainerLl);
		textContainer = (LinearLayout) findViewById(R.id.bitTextContainerLl);

		// Only with attrs are the attributes read. With the one-argument constructor, the title
		// and three subtitle slots are added without text.
		if (attrs == null) {
			addEmptyTitleItems();
		}
		if (attrs != null) {
			// Indices here are positions in the BaseIconTxtView styleable: 0 to 2 divider flags, 3
			// divider margin, 4 icon, 5 to 16 text, size and color triples, 20 and 21 icon size.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseIconTxtView);


			// 标题及三个子标题
			items.add(new ItemText(a, 5, 6, 7, true));
			items.add(new ItemText(a, 8, 9, 10, false));
			items.add(new ItemText(a, 11, 12, 13, false));
			items.add(new ItemText(a, 14, 15, 16, false));

			// Only slots with text get a view now; the others are inflated, hidden, on their
			// getter's first call.
			attachItems(textContainer, 0, 4);

			dividerMargin = a.getDimensionPixelSize(3, dividerMargin);

			Drawable icon = a.getDrawable(4);
			if (icon != null) {
				iconView = createIconView(container, icon, R.layout.view_base_icon_txt_item_icon, 0, true);
				// Skipped when there is no icon, so the size attributes never reach an icon later
				// created by getIconView.
				applyLayoutSize(iconView, a, 20, 21);

			}

			boolean showTop = a.getBoolean(0, false);
			// Inserted at child 0 of this row, above the inflated content; with the flag false it
			// stays null.
			dividerTop = createDivider(R.layout.item_divider_all, 0, showTop, showTop);

			boolean showMid = a.getBoolean(1, false);
			// The icon is created above, so the middle divider's margin check already sees it.
			if (showMid) {
				getDividerMidView();
			}

			boolean showBottom = a.getBoolean(2, false);
			// Appended after the middle divider, giving the order top, content, middle, bottom.
			dividerBottom = createDivider(R.layout.item_divider_all, this.getChildCount(), showBottom, showBottom);

			a.recycle();
		}
	}

	/**
	 * -1 as the default marks a dimension that is not set, so the inflated width or height is
	 * kept; the params object is changed in place.
	 */
	protected void applyLayoutSize(View v, TypedArray attr, int indexWidth, int indexHeight) {
		if (v != null) {
			int width = attr.getDimensionPixelSize(indexWidth, -1);
			int height = attr.getDimensionPixelSize(indexHeight, -1);

			ViewGroup.LayoutParams params = v.getLayoutParams();

			if (width != -1) {
				params.width = width;
			}

			if (height != -1) {
				params.height = height;
			}
		}
	}

	protected void attachItems(ViewGroup parent, int from, int count) {
		// Covers slots from to from + count - 1; e.g. from 4 with count 4 handles slots 4 to 7.
		for (int i = from; i < from + count; i++) {
			ItemText item = items.get(i);

			if (!TextUtils.isEmpty(item.text)) {
				item.inflateView(parent);
			}
		}
	}

	/**
	 * Adds a title slot and three subtitle slots without text, for a view built without attrs.
	 */
	protected void addEmptyTitleItems() {
		ItemText title = new ItemText();
		// Slot 0 must be a title so inflateView puts it at the top of its container.
		title.isTitle = true;
		items.add(title);
		items.add(new ItemText());
		items.add(new ItemText());
		items.add(new ItemText());
	}

	/**
	 * One text slot: holds values read from attributes until inflateView creates its TextView,
	 * then keeps that view.
	 */
	class ItemText {
		CharSequence text     = null;
		boolean      isTitle;
		boolean      rightAligned = false;
		/**
		 * -1 means no size attribute; other values are pixels from getDimensionPixelSize.
		 */
		int          textSize = -1;
		ColorStateList textColor = null;
		TextView     textView;

		public ItemText() {
		}

		public ItemText(TypedArray a, int indexTitle,
						int indexTitleSize, int indexTitleColor, boolean isTitle) {
			text = a.getText(indexTitle);
			textSize = a.getDimensionPixelSize(indexTitleSize, -1);
			textColor = a.getColorStateList(indexTitleColor);
			this.isTitle = isTitle;
		}

		public void inflateView(ViewGroup parent) {
			// Inflates at most once, so values changed afterwards are not re-applied.
			if (textView == null) {
				textView = (TextView) LayoutInflater.from(context)
													.inflate(isTitle ? R.layout.view_base_icon_txt_item_title
																	 : R.layout.view_base_icon_txt_item_subtitle,
															 parent,
															 false);

				if (isTitle) {
					// Subtitles append in the order they are inflated: subtitle 2 from XML, then
					// subtitle 1 from its getter, puts subtitle 1 below subtitle 2.
					parent.addView(textView, 0);
				} else {
					parent.addView(textView);
				}

				if (TextUtils.isEmpty(text)) {
					// A slot without text, created by a getter, is hidden; callers must make it
					// visible after setting text.
					textView.setVisibility(View.GONE);
				} else {
					textView.setText(text);
				}

				if (textSize != -1) {
					// PX because the size was read with getDimensionPixelSize.
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
				}

				if (textColor != null) {
					textView.setTextColor(textColor);
				}

				if (rightAligned) {
					alignRight();
				}
			}
		}

		public void alignRight() {
			// Remembered so a slot aligned before inflation gets right gravity when inflateView
			// runs.
			rightAligned = true;
			if (textView != null) {
				textView.setGravity(Gravity.RIGHT);
			}
		}

		public void expandWidth() {
			// Unlike alignRight this is not remembered and only affects an inflated view; weight 1
			// makes the view take a share of the spare width.
			if (textView != null) {
				textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
																	   ViewGroup.LayoutParams.WRAP_CONTENT,
																	   1.0f));
			}
		}
	}

	private View createDivider(int resId, int position, boolean create, boolean divide) {
		View view = null;

		// Only divide decides whether a divider is inflated; otherwise null is returned and
		// nothing is added.
		if (divide) {
			view = LayoutInflater.from(context).inflate(resId, this, false);
			addView(view, position);
		}

		return view;
	}

	protected ImageView createIconView(ViewGroup p, Drawable icon, int resId, int position, boolean leftIcon) {
		ImageView ret = (ImageView) LayoutInflater.from(context).inflate(resId, p, false);
		p.addView(ret, position);

		// The parent is a LinearLayout, so these are margin params; the outer margin is zeroed:
		// left for a left icon, right for a right icon.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ret.getLayoutParams();

		if (leftIcon) {
			params.leftMargin = 0;
		} else {
			params.rightMargin = 0;
		}

		if (icon != null) {
			ret.setImageDrawable(icon);
		}

		return ret;
	}

	public ImageView getIconView() {
		if (iconView == null) {
			iconView = createIconView(container, null, R.layout.view_base_icon_txt_item_icon, 0, true);
		}

		return iconView;
	}

	public ImageView setIconVisibility(int visibility) {
		ImageView view = getIconView();
		view.setVisibility(visibility);

		return view;
	}

	protected TextView getItemTextView(ViewGroup p, int index) {
		ItemText item = items.get(index);

		// Inflates into p on first access, so p must be the container the slot belongs to; the
		// view is GONE when the slot has no text.
		if (item.textView == null) {
			item.inflateView(p);
		}

		return item.textView;
	}

	public TextView getTitleView() {
		return getItemTextView(textContainer, 0);
	}

	public TextView setTitleVisibility(int visibility) {
		TextView view = getTitleView();
		view.setVisibility(visibility);

		return view;
	}

	public TextView getSubTitleView() {
		return getItemTextView(textContainer, 1);
	}

	public TextView setSubTitleVisibility(int visibility) {
		TextView view = getSubTitleView();
		view.setVisibility(visibility);

		return view;
	}

	public TextView getSubTitleView1() {
		return getItemTextView(textContainer, 2);
	}

	public TextView setSubTitle1Visibility(int visibility) {
		TextView view = getSubTitleView1();
		view.setVisibility(visibility);

		return view;
	}

	public TextView getSubTitleView2() {
		return getItemTextView(textContainer, 3);
	}

	public TextView setSubTitle2Visibility(int visibility) {
		TextView view = getSubTitleView2();
		view.setVisibility(visibility);

		return view;
	}

	public View getDividerBottomView() {
		if (dividerBottom == null) {
			// Appended at the current end, so it lands below anything added so far.
			dividerBottom = createDivider(R.layout.item_divider_all, this.getChildCount(), true, true);
		}

		return dividerBottom;
	}

	public View getDividerTopView() {
		if (dividerTop == null) {
			dividerTop = createDivider(R.layout.item_divider_all, 0, true, true);
		}

		return dividerTop;
	}

	public View getDividerMidView() {
		if (dividerMid == null) {
			// Appended at the current end, so it goes below a bottom divider that already exists.
			dividerMid = createDivider(R.layout.item_divider_right, getChildCount(), true, true);

			// The indent is applied only if the icon exists at this moment, starting the line
			// dividerMargin from the left.
			if (iconView != null) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dividerMid.getLayoutParams();
				params.setMargins(dividerMargin, 0, 0, 0);
			}
		}

		return dividerMid;
	}

	/**
	 * Overrides View.getRootView to return the icon-and-text row instead of the top of the view
	 * hierarchy.
	 */
	@Override
	public LinearLayout getRootView() {
		return container;
	}

}
