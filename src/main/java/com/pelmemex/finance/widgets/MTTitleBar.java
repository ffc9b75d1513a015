/*
 * A LinearLayout-based title bar with left, centre and right text views, a bottom divider and an
 * inner container. Each constructor stores the context and calls init. init inflates a layout into
 * this view, binds the fields through ButterKnife and takes the title from a styled attribute.
 * Every setter acts on those bound views, so none of them works before init has run.
 */
package com.pelmemex.finance.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelmemex.finance.R;

public class MTTitleBar extends LinearLayout {
	@InjectView(R.id.titlebar_tv_left)
	TextView mBackTextView;
	@InjectView(R.id.titlebar_tv_center)
	TextView mTitleTextView;
	@InjectView(R.id.titlebar_tv_right)
	TextView mRightTextView;
	@InjectView(R.id.divide)
	TextView mBottomDivide;
	@InjectView(R.id.titlebar)
	ViewGroup llTitleBar;
	
	private Context context;
	
	public MTTitleBar(Context context) {
		this(context, 0);
	}
	
	/**
	 * A layoutId of 0 selects the default mt_titlebar layout inside init.
	 */
	public MTTitleBar(Context context, int layoutId) {
		super(context);
		this.context = context;
		init(null, layoutId);
	}

	/**
	 * Used when inflating from XML; it always gets the default layout, and attrs supplies the
	 * title.
	 */
	public MTTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(attrs, 0);
	}
	
	private void init(AttributeSet attrs, int layoutId) {
		if(layoutId == 0) {
			layoutId = R.layout.mt_titlebar;
		}
		inflate(getContext(), layoutId, this);
		ButterKnife.inject(this);
		// The title is read from index 3 of the MTTitleBar styleable. setTitle ignores null, so
		// when that attribute is unset the layout's own text stays.
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MTTitleBar);
		
		typedArray.getText(0);
		CharSequence center_textCsq = typedArray.getText(3);
		setTitle(center_textCsq);
	}
	
	public void setBackClickListener(OnClickListener l) {
		this.mBackTextView.setOnClickListener(l);
	}
	
	/**
	 * A null title is ignored rather than clearing the current text.
	 */
	public void setTitle(CharSequence title) {
		if(title != null)
		 mTitleTextView.setText(title.toString());
	}
	
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
	 */
	public void setBottomDivideVisible(int visibility) {
		mBottomDivide.setVisibility(visibility);
	}
	
	public void setBackText(CharSequence text) {
		if(text != null) {
			mBackTextView.setText(text.toString());
		}
	}
	
	public void setBackIcon(Drawable backIcon) {
		if(backIcon != null) {
			mBackTextView.setCompoundDrawablesWithIntrinsicBounds(backIcon, null, null, null);
		}
	}
	
	public void setBackTextVisible(int visibility) {
		mBackTextView.setVisibility(visibility);
	}
	
	public void setBackground(int resId) {
		llTitleBar.setBackgroundColor(resId);
	}
	
	@Override
	public void setBackground(Drawable background) {
		// llTitleBar is still null until init has injected it, for example while the LinearLayout
		// constructor is running. In that case the background goes on this view itself.
		if (llTitleBar == null) {
			super.setBackground(background);
			return;
		}
		llTitleBar.setBackgroundDrawable(background);
	}
	
	/**
     * 初始化右边的浮动文字
     * 
     * @param resId
     */
	public void setRightBtnText(CharSequence resId) {
		// Non-null text also makes the right view visible; null leaves both text and visibility as
		// they are.
		if(resId != null) {
			mRightTextView.setVisibility(View.VISIBLE);
			mRightTextView.setText(resId.toString());
		}
	}

    /**
     * 浮动按钮的事件
     * 
     * @param listener
     */
	public void setRightBtnOnClickListener(OnClickListener listener) {
		mRightTextView.setOnClickListener(listener);
	}

	/**
	 * A resId of 0 is ignored.
	 */
	public void setRightBtnTextIcon(int resId) {
		if (resId != 0) {
			mRightTextView.setVisibility(View.VISIBLE);
			Drawable icon = getResources().getDrawable(resId);
			// setCompoundDrawables draws a drawable at the bounds it already has, so the bounds
			// are set to the intrinsic size first. setBackIcon does the same in one call with
			// setCompoundDrawablesWithIntrinsicBounds.
			icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			mRightTextView.setCompoundDrawables(icon, null, null, null);
		}
	}

    /**
     * 设置右边按钮的文字颜色
     * 
     * @param color
     */
	public void setRightTextColor(int color) {
		// Color 0 is treated as "no colour" and skipped, so fully transparent black cannot be set
		// here.
		if (color != 0) {
			mRightTextView.setVisibility(View.VISIBLE);
			mRightTextView.setTextColor(color);
		}
	}
}
