/*
 * A ViewPager whose touch interception catches any exception thrown by ViewPager, prints it and
 * returns false, so the event is not intercepted and goes on to the children.
 */
package com.pelmemex.finance.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixBugPagerView  extends  ViewPager {

	public FixBugPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixBugPagerView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean b = false;
		try{
			b = super.onInterceptTouchEvent(ev);
		}catch(Exception e){
			e.printStackTrace();
		}
		return b;
	}
}
