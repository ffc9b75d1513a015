/*
 * Application entry point that, unless a startup guard says to skip, sets the server environment,
 * sets up the image loader with a memory-bounded cache, starts core services and registers sharing
 * platforms. It also owns gesture-lock timing. recordLeaveTime stamps when the user left.
 * checkGestureLock compares the time away with a two-minute timeout and clears the stamp whenever
 * it decides not to lock. tryStartGestureLock wraps that check and launches the lock screen. The
 * showing and pending flags are plain state for other screens to read and set.
 */
package com.pelmemex.finance;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.startup.guard.StartupGuard;
import com.pelmemex.finance.core.AppCore;
import com.pelmemex.finance.core.other.UseAgentImageDownloader;
import com.pelmemex.finance.core.preference.UserPreferences;
import com.pelmemex.finance.core.session.AccountManager;
import com.pelmemex.finance.setting.AppStorage;
import com.pelmemex.finance.setting.ServerUrls;
import com.pelmemex.finance.ui.user.gestureLock.GestureLockActivity;
import com.pelmemex.finance.utils.base.LogUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.decode.XNImageDecoder;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

public class MTApplication extends Application {

	private final static String TAG = MTApplication.class.getSimpleName();

	/**
	 * Set in both attachBaseContext and onCreate, so getInstance returns this object from
	 * attachBaseContext onward.
	 */
	private static MTApplication instance;

	/**
	 * 锁屏时间(毫秒)
	 */
	private static final int GESTURE_LOCK_TIMEOUT = 1000 * 60 * 2;

	/**
	 * 是否显示手势密码
	 */
	private boolean gestureLockShowing;

	/**
	 * 是否存在未决的手势密码
	 */
	private boolean gestureLockPending;

	/**
	 * 退出应用时间
	 */
	public static volatile long userLeaveTime = 0;

	private String pendingKey;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		instance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// 检查结果为真时跳过初始化
		if (StartupGuard.shouldSkipInit(this)){
			return;
		}

		initSettings();
		initImageLoader();

		//初始化核心组件
		AppCore.getInstance().init();
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		UMShareAPI.get(this);
	}

	public static MTApplication getInstance() {
		return instance;
	}

	private void initSettings() {
        ServerUrls.setEnvironment(null);
	}

	public void initImageLoader() {
		String cachePath = AppStorage.getImageDir();
		// A null image directory skips setup. The method is public and checks isInited, so it can
		// be called again later and only the first successful call configures the loader.
		if (cachePath != null && !ImageLoader.getInstance().isInited()) {
			int cacheSize = calculateCacheSize();
			LogUtils.debug(TAG, "init ImageLoader getCacheSize:" + cacheSize);
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
					.memoryCacheSize(cacheSize)
					.diskCache(new UnlimitedDiskCache(new File(cachePath)))
					.imageDownloader(new UseAgentImageDownloader(this))
					.imageDecoder(new XNImageDecoder(false)).build();
			ImageLoader.getInstance().init(config);
		}
	}

	/**
	 * 计算 缓存大小
	 */
	private int calculateCacheSize() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();

		//取内存上限的10%，限制在2MB到15MB之间
		long size = (long) (memoryClass * 1024 * 1024);
		int cacheSize = (int) Math.round(size * 0.1);

		int res = 15 * 1024 * 1024;
		if (cacheSize > res) {
			cacheSize = res;
		} else if (cacheSize < 2 * 1024 * 1024) {
			cacheSize = 2 * 1024 * 1024;
		}
		LogUtils.debug(TAG, "final cacheSize:" + cacheSize);
		return cacheSize;
	}

	/**
	 * 手势密码开启处理
	 *
	 * @param immediately 是否强制验证
	 */
	public boolean tryStartGestureLock(Context ctx, boolean isGestureLockSet, boolean immediately) {
		boolean lockStart = false;

		if (checkGestureLock(isGestureLockSet, immediately)) {
			GestureLockActivity.startMe(ctx, immediately);
			lockStart = true;
		}

		return lockStart;
	}

	public boolean checkGestureLock(boolean isGestureLockSet, boolean immediately) {
		long useTime = 0;
		UserPreferences userPreferences = new UserPreferences();
		// With no gesture password set, the stamp is discarded so a stale leave time cannot
		// trigger a lock later.
		if (!isGestureLockSet) {
			clearLeaveTime();
			return false;
		}

		// If no leave time was recorded, useTime stays 0, so without immediately no lock is shown.
		if (userLeaveTime != 0) {
			useTime = System.currentTimeMillis() - userLeaveTime;
		}

		LogUtils.info(TAG, "tryGestureLock mUserLeaveTime:" + userLeaveTime + ",useTime:" + useTime);
		// GESTURE_LOCK_TIMEOUT is 120000 ms. Leaving 180000 ms ago passes this check. Leaving
		// 60000 ms ago returns false and clears the stamp, unless immediately is true.
		if (!immediately && useTime < GESTURE_LOCK_TIMEOUT) {
			clearLeaveTime();
			return false;
		}

		// The caller's flag is checked again against the account state, and an empty stored
		// gesture key also prevents locking.
		if (!AccountManager.getInstance().isGestureLockSet()
                || TextUtils.isEmpty(userPreferences.getGestureKey(this, 2, null))) {
			clearLeaveTime();
			return false;
		}

		// The leave time is not cleared on this path, so it stays set until clearLeaveTime is
		// called.
		LogUtils.info(TAG, "tryGestureLock start");
		return true;
	}

	/**
	 * 记录退出应用时间
	 */
	public void recordLeaveTime() {
		// Only the first leave is stamped. Later calls keep the earlier time until clearLeaveTime,
		// so time away is measured from the first departure.
		if (userLeaveTime == 0)
			userLeaveTime = System.currentTimeMillis();
	}

	/**
	 * 清除退出应用时间
	 */
	public void clearLeaveTime() {
		userLeaveTime = 0;
	}

	public boolean isGestureLockShowing() {
		return gestureLockShowing;
	}

	public void setGestureLockShowing(boolean isShowing) {
		this.gestureLockShowing = isShowing;
	}

	public void setGestureLockPending(boolean flag) {
		gestureLockPending = flag;
	}

	public boolean isGestureLockPending() {
		return gestureLockPending;
	}
}
