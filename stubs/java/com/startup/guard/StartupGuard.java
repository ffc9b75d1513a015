// Stand-in for the start-up guard library (not served by Maven Central): tells whether this
// process is one other than the app's main one, where the app skips its set-up.
package com.startup.guard;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class StartupGuard {

	public static boolean shouldSkipInit(Context context) {
		String name = currentProcessName(context);
		return name != null && name.length() > 0 && !name.equals(context.getPackageName());
	}

	private static String currentProcessName(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return Application.getProcessName();
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
		if (list != null) {
			int pid = Process.myPid();
			for (ActivityManager.RunningAppProcessInfo info : list) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
