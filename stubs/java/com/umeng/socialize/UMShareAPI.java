// Stand-in for the Umeng share SDK (not served by Maven Central): tells whether a platform's app
// is installed; results coming back from other apps are ignored.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		String pkg;
		switch (platform) {
		case WEIXIN:
		case WEIXIN_CIRCLE:
			pkg = "com.tencent.mm";
			break;
		case QQ:
		case QZONE:
			pkg = "com.tencent.mobileqq";
			break;
		default:
			return true;
		}
		try {
			activity.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
