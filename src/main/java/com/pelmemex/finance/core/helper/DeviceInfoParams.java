/*
 * Lazily builds device and app parameter maps, once for the whole process. initParams fills
 * commonParams with the OS, app type, device id and version code. It then copies that map into
 * extendedParams and adds the subscriber id, model, OS version and screen size. getParams triggers
 * the build and returns commonParams, the same HashMap instance on every call.
 */
package com.pelmemex.finance.core.helper;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.utils.base.AppInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoParams {
    
    static HashMap<String, String> commonParams;
    static HashMap<String, String> extendedParams;
    /**
     * The flag is set before the maps are filled. Because the whole method is synchronized, a
     * concurrent caller waits for the build to finish instead of seeing half-built maps.
     */
    static volatile boolean initialized = false;
    private static synchronized void initParams() {
        if(!initialized) {
            initialized = true;
            Context context = MTApplication.getInstance();
            commonParams = new HashMap<>();
            commonParams.put("osType", "ANDROID");
            commonParams.put("appType", "MTONLINE");
            commonParams.put("deviceId", DeviceIdHelper.getDeviceId());
            // appCode and versionCode both hold the version code as a string. For example, version
            // code 42 gives "42".
            commonParams.put("appCode", AppInfoUtils.getVersionCode(context)+"");
            commonParams.put("versionCode", AppInfoUtils.getVersionCode(context)+"");
   
            // The copy keeps the extended keys out of commonParams.
            extendedParams = new HashMap<>(commonParams);

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager != null) {
                String simOpt = null;
                // getSubscriberId throws SecurityException without phone state permission. The
                // exception is caught, and imsi is left out, as it also is when the value is null
                // or empty.
                try {
                    simOpt = telephonyManager.getSubscriberId();
                } catch (SecurityException e) {
                    // The subscriber id is not readable without privileged phone state access.
                }
                if(!TextUtils.isEmpty(simOpt)) {
                    extendedParams.put("imsi", simOpt);
                }
            }
            extendedParams.put("phoneType", Build.MODEL);
            // The release name and the SDK level are joined with a dash, for example "10-29".
            extendedParams.put("systemVersion", Build.VERSION.RELEASE+"-"+Build.VERSION.SDK_INT);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Width and height are joined with an asterisk, for example "1080*1920".
            extendedParams.put("phoneResolution", ""+display.getWidth()+"*"+display.getHeight());
        }
    }

    /**
     * Every caller shares the same map instance, so changes made through it are seen by later
     * callers.
     */
    public static Map<String, String> getParams(){
        initParams();
        return commonParams;
    }
}
