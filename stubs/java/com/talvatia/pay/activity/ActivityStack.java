// Stand-in for the pay SDK's screen stack (the billing SDK is not served by any registry): the
// SDK's open screens, so that giving up a payment closes them all.
package com.talvatia.pay.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ActivityStack {

	private static final List<WeakReference<Activity>> STACK = new ArrayList<WeakReference<Activity>>();

	public static synchronized void add(Activity activity) {
		STACK.add(new WeakReference<Activity>(activity));
	}

	/** 移除该类的界面（以及已回收的） */
	public static synchronized void remove(Class<?> cls) {
		Iterator<WeakReference<Activity>> it = STACK.iterator();
		while (it.hasNext()) {
			Activity activity = it.next().get();
			if (activity == null || activity.getClass() == cls) {
				it.remove();
			}
		}
	}

	public static synchronized void finishAll() {
		for (WeakReference<Activity> ref : STACK) {
			Activity activity = ref.get();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		STACK.clear();
	}
}
