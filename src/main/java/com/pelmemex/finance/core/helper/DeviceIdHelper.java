/*
 * Returns a device identifier that persists across calls. It looks first in preferences, then in
 * the device-id file, and otherwise generates a random UUID and stores it in both places.
 */
package com.pelmemex.finance.core.helper;

import android.text.TextUtils;

import com.pelmemex.finance.MTApplication;
import com.pelmemex.finance.core.preference.LocalPrefs;
import com.pelmemex.finance.setting.AppStorage;
import com.pelmemex.finance.utils.base.FileUtils;

import java.io.File;

public class DeviceIdHelper {
	
	public static String getDeviceId() {
        LocalPrefs localStorage = new LocalPrefs();
        String UUID = localStorage.getString(MTApplication.getInstance(), 4, "");
        if (TextUtils.isEmpty(UUID)) {
            if (AppStorage.getDeviceIdFile() != null) {
                // An id recovered from the file is copied back into preferences, so later calls
                // return it directly.
                UUID = FileUtils.readFile(new File(AppStorage.getDeviceIdFile()));
                if (!TextUtils.isEmpty(UUID)) {
                    localStorage.putString(MTApplication.getInstance(), 4, UUID);
                    return UUID;
                }
            }
            // This is reached when preferences and the file both yield nothing, or when no file
            // path exists. The new id is written to both stores.
            UUID = java.util.UUID.randomUUID().toString();
            localStorage.putString(MTApplication.getInstance(), 4, UUID);
            FileUtils.writeFile(UUID, AppStorage.getDeviceIdFile(), false);
        }
        return UUID;
    }
}
