// Stand-in for the Umeng share SDK (not served by Maven Central): takes the platform keys and keeps
// nothing, as no share service stands behind it.
package com.umeng.socialize;

public class PlatformConfig {

	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}
}
