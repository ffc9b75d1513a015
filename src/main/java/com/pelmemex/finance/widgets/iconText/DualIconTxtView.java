/*
 * Extends the icon row with a second title and three subtitles in a text column on the right, plus
 * an optional right icon. The base onInitLayout inflates view_dual_icon_txt into rightContainer;
 * this readAttributes runs after the base has filled slots 0 to 3, appends slots 4 to 7 and
 * attaches them to that column. The getters reach these slots through rightItemStart.
 */
package com.pelmemex.finance.widgets.iconText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmemex.finance.R;

public class DualIconTxtView extends BaseIconTxtView {
	/**
	 * Appended to rightContainer; null until attribute 0 or getRightIconView creates it.
	 */
	private ImageView rightIconView;
	// 右侧标题、多行内容相关
	private LinearLayout rightTextContainer;

	/**
	 * Index of the right title in items. It is 4, after the base class adds its slots.
	 */
	private int rightItemStart;

	public DualIconTxtView(Context context) {
		super(context);
	}

	public DualIconTxtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInitLayout() {
		// super first, so rightContainer exists and already holds the inflated right layout.
		super.onInitLayout();

		rightContainer.setOrientation(LinearLayout.HORIZONTAL);
		rightContainer.setGravity(Gravity.CENTER_VERTICAL);
	}

	@Override
	protected int getRightViewResId() {
		return R.layout.view_dual_icon_txt;
	}

	@Override
	protected void readAttributes(AttributeSet attrs) {
		super.readAttributes(attrs);

		// With the one-argument constructor, the right title and three subtitle slots are added
		// without text.
		if (attrs == null) {
			// The column comes from the right layout inflated during onInitLayout.
			rightTextContainer = (LinearLayout) findViewById(R.id.ditTextContainerLl);
			rightItemStart = items.size();
			addEmptyTitleItems();
		}
		if (attrs != null) {
			// Indices: 0 right icon, 1 left-gravity flag, 2 to 13 text, size and color triples, 17
			// and 18 icon size.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DualIconTxtView);

			rightTextContainer = (LinearLayout) findViewById(R.id.ditTextContainerLl);

			rightItemStart = items.size();
			// 右侧标题及三个子标题
			items.add(new ItemText(a, 2, 3, 4, true));
			items.add(new ItemText(a, 5, 6, 7, false));
			items.add(new ItemText(a, 8, 9, 10, false));
			items.add(new ItemText(a, 11, 12, 13, false));

			attachItems(rightTextContainer, rightItemStart, 4);

			// Only a true flag changes gravity; otherwise the column keeps the gravity from its
			// layout.
			if (a.getBoolean(1, false)) {
				rightTextContainer.setGravity(Gravity.LEFT);
			}

			Drawable rightIcon = a.getDrawable(0);

			if (rightIcon != null) {
				// Appended after the text column, with its right margin zeroed.
				rightIconView = createIconView(rightContainer,
											   rightIcon,
											   R.layout.view_base_icon_txt_item_ricon,
											   rightContainer.getChildCount(),
											   false);

				applyLayoutSize(rightIconView,
								a,
								17,
								18);
			}

			a.recycle();
		}
	}

	public ImageView getRightIconView() {
		if (rightIconView == null) {
			// Uses the same icon layout as the left icon, not the one used for an icon from
			// attributes.
			rightIconView = createIconView(rightContainer, null, R.layout.view_base_icon_txt_item_icon, rightContainer.getChildCount(), false);
		}

		return rightIconView;
	}

	public ImageView setRightIconVisibility(int visibility) {
		ImageView view = getRightIconView();
		view.setVisibility(visibility);

		return view;
	}

	/**
	 * 右侧第index个文字（0为标题，1-3为子标题），取出时设为可见。
	 */
	public TextView getTextView(int index) {
		// Sets VISIBLE because a slot without text is inflated GONE. Index must be 0 to 3: e.g. 4
		// gives items index 8, past the eight slots, and throws IndexOutOfBoundsException.
		TextView view = getItemTextView(rightTextContainer, rightItemStart + index);
		view.setVisibility(VISIBLE);

		return view;
	}

	public TextView getRightTitleView() {
		return getItemTextView(rightTextContainer, rightItemStart + 0);
	}

	public TextView setRightTitleVisibility(int visibility) {
		TextView view = getRightTitleView();
		view.setVisibility(visibility);

		return view;
	}

	public TextView getRightSubTitleView() {
		return getItemTextView(rightTextContainer, rightItemStart + 1);
	}

	public TextView setRightSubTitleVisibility(int visibility) {
		TextView view = getRightSubTitleView();
		view.setVisibility(visibility);

		return view;
	}

	public TextView getRightSubTitleView1() {
		return getItemTextView(rightTextContainer, rightItemStart + 2);
	}

	public TextView setRightSubTitle1Visibility(int visibility) {
		TextView view = getRightSubTitleView1();
		view.setVisibility(visibility);

		return view;
	}

	public TextView getRightSubTitleView2() {
		return getItemTextView(rightTextContainer, rightItemStart + 3);
	}

	public TextView setRightSubTitle2Visibility(int visibility) {
		TextView view = getRightSubTitleView2();
		view.setVisibility(visibility);

		return view;
	}

}
