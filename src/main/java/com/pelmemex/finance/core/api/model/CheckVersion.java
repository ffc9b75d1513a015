/*
 * Update-check reply with a download URL, version name, notes, an md5 and a forced flag, plus two
 * checks that decide whether to force an update or only suggest one.
 */
package com.pelmemex.finance.core.api.model;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.pelmemex.finance.utils.base.AppInfoUtils;

import java.io.Serializable;
import java.lang.reflect.Type;

public class CheckVersion implements Serializable {
	private static final long serialVersionUID = -6088603096992614586L;

	public String downloadUrl;

	public String versionName;

	public String remark;

	public String md5;

	public boolean isForcedUpgrade;

	public int latestVersion;

	public static Type getParseType() {
		return new TypeToken<Response<CheckVersion>>() {
		}.getType();
	}

	/**
	 * Depends only on the server's isForcedUpgrade flag; the context argument is not read.
	 */
	public boolean needForceUpdate(Context context) {
		return isForcedUpgrade;
	}

	/**
	 * True only when the installed version code is below latestVersion, so 12 against 15 gives
	 * true, and 15 or more gives false.
	 */
	public boolean needTipUpdate(Context context) {
		int versionCode = AppInfoUtils.getVersionCode(context);
		if (versionCode < latestVersion) {
			return true;
		}
		return false;
	}
}
