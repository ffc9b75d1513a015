/*
 * Base class for the payment activities. On creation it checks the intent action and registers the
 * activity in ActivityStack. On destroy it removes the activity only when it was not finishing.
 * showAbandonDialog confirms that the user gives up, reports CODE_CANCEL through PayEntry.callback
 * with the session Bundle, records the cancel code in preferences and closes every stacked
 * activity. checkNetwork is the shared guard that subclasses run before loading pages or sending
 * requests.
 */
package com.talvatia.pay.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.talvatia.pay.PayEntry;
import com.talvatia.pay.session.PaySession;
import com.talvatia.pay.util.DialogUtils;
import com.talvatia.pay.util.NetworkUtils;
import com.talvatia.pay.util.PrefUtils;

import java.util.HashMap;

/**
 * 
 * 支付Activity基类
 *
 */
public abstract class FyBaseActivity extends Activity {

	/**
	 * Action that PayEntry sets on every launch intent.
	 */
	public static final String ACTION_PAY = "com.talvatia.pay.action_pay";
	/**
	 * Extra key whose value checkFromActivity compares with the expected caller name.
	 */
	protected static final String EXTRA_FROM_ACTIVITY = "from_activity";
	
	/**
	 * Static, so all activity instances share one map, filled through putParam.
	 */
	private static HashMap<String, String> params = 
			new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before ActivityStack.add, so an activity that throws here is never registered.
		validateIntent();
		ActivityStack.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showAbandonDialog() {

		DialogUtils.showDialog(this, "放弃支付？", "提示", 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface diaog, int which) {
						diaog.dismiss();
						// The cancel result and preference writes depend on a callback being set;
						// finish and finishAll run either way.
						if(PayEntry.callback != null) {
							PayEntry.callback.onResult(PayEntry.CODE_CANCEL, 
									PayEntry.MSG_CANCEL, PaySession.getInstance().getBundle());
							PrefUtils.putString(FyBaseActivity.this, "rsp_code", PayEntry.CODE_CANCEL);
							PrefUtils.putString(FyBaseActivity.this, "rsp_desc", "放弃支付");						}
						finish();
						ActivityStack.finishAll();
					}
				});
	}

	private void showTimeoutDialog() {
		if(PayEntry.callback == null) {
			DialogUtils.showDialog(this, "操作超时，请重新支付", 
					"提示", false, 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface diaog, int which) {
							diaog.dismiss();
							ActivityStack.finishAll();
						}
					});
		}
	}

	private void validateIntent() {
		String strAction = getIntent().getAction();
		// Only an empty action throws; a null action passes because "".equals(null) is false.
		if ("".equals(strAction))
			throw new IllegalArgumentException("illegal request");
	}

	private void checkPayPermission() {
		int permResult = checkCallingOrSelfPermission("com.talvatia.permission.TALVATIA_PAY");

		if (permResult != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException(
					"request talvatia_pay permisson,be sure you have registered this permission in your AndroidMainfest.xml");
		}

	}

	protected void checkFromActivity(String strActivityName) {
		Bundle bundle = getIntent().getExtras();
		// Both missing extras and a from_activity value that differs from the expected name throw
		// IllegalArgumentException; an absent key reads as null and never matches.
		if (bundle != null) {
			String from_activity = bundle.getString(EXTRA_FROM_ACTIVITY);
			if (!strActivityName.equals(from_activity)) {
				throw new IllegalArgumentException();
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	public static void putParam(String key, String value) {
		params.put(key, value);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal by class happens only when the activity is destroyed without having been
		// finished.
		if (!isFinishing()) {
			ActivityStack.remove(this.getClass());
		}
	}

	/**
	 * Only a network type of -1 counts as offline; in that case it shows a toast and returns
	 * false, and any other type returns true.
	 */
	protected final boolean checkNetwork() {
		boolean result = true;

		// -1 表示当前没有可用网络
		if (NetworkUtils.getNetworkType(this) == -1) {
			Toast.makeText(this, "网络不可用，请链接互联网", Toast.LENGTH_SHORT).show();
			result = false;
		}
		return result;
	}
	
}
