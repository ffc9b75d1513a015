/*
 * Answers connectivity questions for a Context by asking the system ConnectivityManager,
 * WifiManager and TelephonyManager services. Most checks inspect the single active NetworkInfo,
 * testing whether it is available or connected and, for mobile links, mapping its subtype to a 2G
 * or 3G group or to a short label. The 2G and 3G tests first consult the telephony radio type
 * through isGprsOrEdge or isKnownNetworkType, so the radio type and the active network's subtype
 * must both pass. No state is kept, and each call queries the services again.
 */
package com.pelmemex.finance.utils.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    /**
     * Reports whether the active network is available, not whether it is connected; with no active
     * network getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Tests only that the Wi-Fi service object exists, not that Wi-Fi is on or connected;
     * isWifiReady adds the enabled check.
     */
    public static boolean isWifiPresent(Context context) {
        WifiManager wifiManager =
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        //如果不存在wifi设备就为null
        return wifiManager != null;
    }

    /**
     * True only when the active network is Ethernet and is both available and connected; an active
     * Wi-Fi or mobile network gives false.
     */
    public static boolean isEthernetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.isAvailable()
                && activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET
                && activeNetInfo.isConnected();
    }

    /**
     * Means the Wi-Fi radio is switched on; it says nothing about a connection to an access point.
     */
    public static boolean isWifiReady(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Same availability test as isNetworkAvailable, but a null context or a missing service
     * returns false before anything is dereferenced.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager manager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager == null) {
            return false;
        }

        NetworkInfo ni = manager.getActiveNetworkInfo();

        return ni != null ? ni.isAvailable() : false;
    }

    /**
     * Looks at the telephony radio type, not the active connection, so it can be true while the
     * device is actually using Wi-Fi.
     */
    public static boolean isGprsOrEdge(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        int networkType = telephonyManager.getNetworkType();

        boolean result = false;

        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
                result = true;
                break;
        }

        return result;
    }

    /**
     * 网络类型既不是未知类型，也不是GPRS或EDGE
     */
    public static boolean isKnownNetworkType(Context context) {
        // Any radio type other than the three excluded ones counts as known, including types this
        // code does not list. A missing telephony service gives false, which in turn makes
        // is3GMobile false.
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return false;
        }
        int networkType = telephonyManager.getNetworkType();
        return networkType != TelephonyManager.NETWORK_TYPE_GPRS
                && networkType != TelephonyManager.NETWORK_TYPE_UNKNOWN
                && networkType != TelephonyManager.NETWORK_TYPE_EDGE;
    }

    /**
     * Needs three things: the radio type passes isKnownNetworkType, the active network is
     * TYPE_MOBILE, and its subtype falls in one of the two groups below. For example, an active
     * Wi-Fi network returns false at the type check even when the radio reports UMTS.
     */
    public static boolean is3GMobile(Context context) {
        if (!isKnownNetworkType(context)) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }

        boolean result = false;

        int networkType = info.getType();
        int networkSubType = info.getSubtype();

        if (networkType != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }

        switch (networkSubType) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
                result = true;
                break;
            default:
                // The second group of subtypes is accepted only when DeviceInfo.getSdkVersion()
                // exceeds 7; otherwise a subtype such as LTE leaves result false.
                if (DeviceInfo.getSdkVersion() > 7) {
                    switch (networkSubType) {
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_LTE:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            result = true;
                            break;
                    }
                }
                break;
        }

        return result;

    }

    /**
     * Gated on isGprsOrEdge, so the CDMA and 1xRTT cases below count only while the telephony
     * radio type is GPRS or EDGE; a radio type of UMTS returns false before the subtype is
     * examined.
     */
    public static boolean is2GMobile(Context context) {
        if (!isGprsOrEdge(context)) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }

        int networkType = info.getType();
        int networkSubType = info.getSubtype();
        if (networkType != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }

        boolean result = false;

        switch (networkSubType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                result = true;
                break;
            default:
                // IDEN is accepted only when DeviceInfo.getSdkVersion() exceeds 7; any other
                // unlisted subtype gives false.
                result = DeviceInfo.getSdkVersion() > 7
                        && networkSubType == TelephonyManager.NETWORK_TYPE_IDEN;
                break;
        }

        return result;

    }

    /**
     * Gives a short label for the active network: the subtype name for mobile networks, and the
     * platform type name such as "WIFI" for any other type. The result is null for a null context,
     * a missing service, no active network, or an unlisted mobile subtype. Connection state is not
     * checked here, unlike in getActiveNetworkTypeName.
     */
    public static String getNetworkTypeName(Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return null;
        }

        int networkType = info.getType();
        int networkSubType = info.getSubtype();

        String ssid = null;

        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                switch (networkSubType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        ssid = "GPRS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        ssid = "EDGE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        ssid = "UMTS";
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        ssid = "CDMA";
                        break;
                    // EVDO revisions 0, A and B all map to the same label, so callers cannot tell
                    // them apart from this string.
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        ssid = "EVDO";
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        ssid = "1xRTT";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        ssid = "HSDPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        ssid = "HSUPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        ssid = "HSPA";
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        ssid = "IDEN";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        ssid = "EVDO";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        ssid = "LTE";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        ssid = "EHRPD";
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        ssid = "HSPAP";
                        break;
                    default:
                        ssid = null;
                        break;
                }
                break;
            default:
                ssid = info.getTypeName();
                break;
        }

        return ssid;
    }

    /**
     * The active network must be connected, not merely available, and of Wi-Fi type; a Wi-Fi link
     * that is not the active network gives false.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return false;
        }

        int networkType = info.getType();

        return info.isConnected() && networkType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Returns the type name only when the active network is connected, so a non-null result also
     * implies a connection.
     */
    public static String getActiveNetworkTypeName(Context context) {
        if (context == null) {
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }

        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            return null;
        }

        if (!info.isConnected()) {
            return null;
        }
        return info.getTypeName();
    }

}
