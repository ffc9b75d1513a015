/*
 * Lazily computes and caches the app's storage paths in static fields. Root paths sit under the
 * external storage path, and cache paths sit under the external cache directory or, failing that,
 * the app directory. Each getXxxDir or getXxxFile method calls initPaths first, so callers need no
 * setup order, and createAppDirs creates the root directories on disk.
 */
package com.pelmemex.finance.setting;

import android.annotation.TargetApi;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.utils.base.DeviceInfo;
import com.pelmemex.finance.utils.base.StorageUtils;

import java.io.File;

public class AppStorage {
	
	private static String rootDir;
	
	private static String appDir;
	
	private static String appCacheDir;
	
	private static String appConfigDir;
	
	private static String cacheDir;
	
	private static String imageDir;
	
	private static String downloadDir;
	
	private static String homeInfoFile;
	
	private static String newVersionDir;
	private static String deviceIdFile;
	public static final String MODULE_SETTING_DIR_NAME = "app_module_setting";	//模块开关文件
	public static final String TIP_CONFIG_FILE_NAME = "app_tip_config.txt";
    //绑卡信息
    public static final String BANK_CARD_INFO_FILE_NAME="bank_card_info.txt";
    //新闻是否已读
    public static final String NEWS_READ_FLAG_NAME="news_readed";
	
	public static String getAppDir(){
		initPaths();
		return appDir;
	}
	
	public static String getConfigDir(){
		initPaths();
		return appConfigDir;
	}
	
	public static String getCacheDir() {
		initPaths();
		return cacheDir;
	}
	
	public static String getImageDir() {
		initPaths();
		return imageDir;
	}

	public static String getDownloadDir() {
		initPaths();
		return downloadDir;
	}
	
	public static String getAppCacheDir(){
		initPaths();
		return appCacheDir;
	}
	
	public static String getNewVersionDir(){
		initPaths();
		return newVersionDir;
	}
	
	public static String getDeviceIdFile(){
		initPaths();
		return deviceIdFile;
	}
	
	public static String getHomeInfoFile(){
		initPaths();
		return homeInfoFile;
	}
	
	public static String[] getAppDirs(){
		return new String[]{getAppDir()};
	}
	
	public static void initPaths() {
		// Root paths stay null while no external storage path is found, so this check retries on
		// each later call.
		if (rootDir == null) {
			initRootPaths();
		}
		if (cacheDir == null) {
			initCachePaths();
		}
	}
	
	/*
	 * getExternalCacheDir() needs sdk api version 8; otherwise the app dir
	 * is used as base path.
	 */
	@TargetApi(8)
	private static void initCachePaths() {
		String externalCachePath = null;
		// The SDK check guards getExternalCacheDir, which needs API level 8, and the call itself
		// may still return null, for example when external storage is unavailable.
		if (DeviceInfo.getSdkVersion() >= 8) {
			File cacheDir = MTApplication.getInstance().getExternalCacheDir();
			if (cacheDir != null) {
				externalCachePath = cacheDir.getAbsolutePath();
			}
		}
		if (externalCachePath == null) {
			externalCachePath = appDir;
		}

		cacheDir = externalCachePath + "/cache";
		imageDir = externalCachePath + "/image";
		downloadDir = externalCachePath + "/download";
		homeInfoFile = externalCachePath + "/home/homeinfo.obj";
		// This path is built from cacheDir, so it nests one level deeper, as
		// base/cache/newversion.
		newVersionDir = cacheDir + "/newversion";
	}
	
	private static void initRootPaths() {

		rootDir = StorageUtils.getExternalStoragePath();
		if (rootDir != null) {
			// For a root R this yields R/xnOnline, R/xnOnline/.config, R/xnOnline/cache and
			// R/xnOnline/cache/deviceId.obj, and all four stay null together when R is null.
			appDir = rootDir + "/xnOnline";
			appConfigDir = appDir + "/.config";
			appCacheDir = appDir + "/cache";
			deviceIdFile = appCacheDir + "/deviceId.obj";
		}
	}
	
	public static void createAppDirs(){
		initPaths();

		// One null check covers all three directories because initRootPaths sets them together;
		// mkdirs creates missing parents, and its result is ignored.
		if (appDir != null) {
			new File(appDir).mkdirs();
			new File(appConfigDir).mkdirs();
			new File(appCacheDir).mkdirs();
		}
	}
	
	public static String getCachePath(String subName){
		// Unlike the getters, this reads cacheDir directly without calling initPaths.
		return cacheDir + "/" + subName;
	}
}
