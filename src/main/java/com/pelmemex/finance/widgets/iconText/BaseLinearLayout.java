/*
 * Base for the custom rows: both constructors store the context and run initialize, which calls
 * onInitLayout, readAttributes, initData and afterInit in that order, with null attributes from
 * the one-argument constructor.
 */
package com.pelmemex.finance.widgets.iconText;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
    自定义LinearLayout视图的基类
 */
public abstract class BaseLinearLayout extends LinearLayout {

	public Context context;

	private ViewGroup innerView;

	/* 构造方法 */
	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.initialize(attrs);
	}

	public BaseLinearLayout(Context context) {
		super(context);
		this.context = context;
		this.initialize(null);
	}

	/* 初始化 */
	protected void initialize(AttributeSet attrs) {
		// These hooks run inside the superclass constructor chain, before a subclass's field
		// initializers, so a subclass field given an initializer is reset after them.
		onInitLayout();
		readAttributes(attrs);//可不实现这方法
		initData();
		afterInit();
	}

	/* 初始化View */
	protected abstract void onInitLayout();

	protected View inflateContent(int resId) {
		return inflate(this.getContext(), resId, this);
	}

	protected void setInnerView(View innerView) {
		this.innerView = (ViewGroup) innerView;
	}

	public ViewGroup getInnerView() {
		return this.innerView;
	}

	protected void readAttributes(AttributeSet attrs) {
	}

	protected abstract void initData();

	protected abstract void afterInit();

	public String getString4(int resId) {
		return getResources().getString(resId);
	}

}
