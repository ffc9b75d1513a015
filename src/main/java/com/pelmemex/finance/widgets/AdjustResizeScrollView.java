/*
 * Forwards each size change to one optional listener, after ScrollView's own onSizeChanged has
 * run, passing the new and old width and height.
 */
package com.pelmemex.finance.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AdjustResizeScrollView extends ScrollView {
	private final static String TAG = AdjustResizeScrollView.class.getSimpleName();
	
	public AdjustResizeScrollView(Context context) {
		super(context);
	}
	
	public AdjustResizeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public interface OnSizeChangeListener{
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}
	
	private OnSizeChangeListener sizeChangeListener;
	
	/**
	 * Only one listener is kept; a later call replaces it and null turns forwarding off.
	 */
	public void setOnSizeChangeListener(OnSizeChangeListener listener){
		sizeChangeListener = listener;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(sizeChangeListener != null){
			sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
