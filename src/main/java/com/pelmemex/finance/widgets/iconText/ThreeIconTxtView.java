/*
 * Icon row with a middle title, a right text and an optional right icon side by side in
 * rightContainer, which gets no right layout since getRightViewResId is not overridden.
 * readAttributes appends two slots after the base's four, attaches them straight to rightContainer
 * and gives both weight 1 so they split the spare width.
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

/**
 * 由标题、文字及右侧图标构成
 * 文字默认居右显示
 */
public class ThreeIconTxtView extends BaseIconTxtView {

	private ImageView rightIconView;
	// 本视图条目在items中的起始位置
	private int midItemIndex;

	public ThreeIconTxtView(Context context) {
		super(context);
	}

	public ThreeIconTxtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInitLayout() {
		super.onInitLayout();

		rightContainer.setOrientation(LinearLayout.HORIZONTAL);
		rightContainer.setGravity(Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void readAttributes(AttributeSet attrs) {
		super.readAttributes(attrs);

		// With the one-argument constructor, the middle title and right text slots are added
		// without text.
		if (attrs == null) {
			// Slot 4 is the middle title and slot 5 the right text; in this path the right text is
			// not aligned right.
			midItemIndex = items.size();
			items.add(new ItemText());
			items.add(new ItemText());
		}
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThreeIconTxtView);

			midItemIndex = items.size();

			// Both slots are non-titles, so each is appended; the middle title comes first only
			// when both are attached here.
			items.add(new ItemText(a,
					5,
					6,
					7, false));
			items.add(new ItemText(a,
					1,
					2,
					3, false));
			attachItems(rightContainer, midItemIndex, 2);

			//标题描述左对齐or右对齐
			if (!a.getBoolean(4, false)) {
				items.get(items.size() - 1).alignRight();
			}

			// Acts only on views attached above, so a slot without text gets no weight when its
			// getter creates it later.
			items.get(items.size() - 1).expandWidth();//新值填满父布局
			items.get(items.size() - 2).expandWidth();//标题填满

			Drawable rightIcon = a.getDrawable(0);
			if (rightIcon != null) {
				// Appended last, so a text slot created later by its getter lands after the icon.
				rightIconView = createIconView(rightContainer, rightIcon, R.layout.view_base_icon_txt_item_icon, rightContainer.getChildCount(), false);
			}
			a.recycle();
		}
	}

	/**
	 * 获取右侧图标
	 */
	public ImageView getRightIconView() {
		if (rightIconView == null) {
			rightIconView = createIconView(rightContainer, null, R.layout.view_base_icon_txt_item_icon, rightContainer.getChildCount(), false);
		}
		return rightIconView;
	}

	/**
	 * 设置右侧图标的显示状态
	 */
	public ImageView setRightIconVisibility(int visibility) {
		ImageView view = getRightIconView();
		view.setVisibility(visibility);
		return view;
	}

	/**
	 * 获取右侧文字
	 */
	public TextView getRightTitleView() {
		// Slot midItemIndex + 1 is the right text.
		return getItemTextView(rightContainer, midItemIndex + 1);
	}

	/**
	 * 设置右侧文字的显示状态
	 */
	public TextView setRightTitleVisibility(int visibility) {
		TextView view = getRightTitleView();
		view.setVisibility(visibility);
		return view;
	}

	/**
	 * 获取中间标题
	 */
	public TextView getMidTitleView() {
		return getItemTextView(rightContainer, midItemIndex + 0);
	}

	/**
	 * 设置中间标题的显示状态
	 */
	public TextView setMidTitleVisibility(int visibility) {
		TextView view = getMidTitleView();
		view.setVisibility(visibility);
		return view;
	}

}
