package com.meizu.statsapp.v3.lib.plugin.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.meizu.statsapp.v3.utils.system.SystemProperties;

public class PluginUtils {

    /**
     * The detailed network type reads the data network type, which needs READ_PHONE_STATE.
     */
    public static boolean isDetailedNetworkEnabled(Context context) {
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The device's user_setup_complete setting.
     */
    public static boolean isSetupCompleted(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "user_setup_complete", 0) != 0;
    }

    /**
     * True when the device has a setup wizard that is not disabled.
     */
    public static boolean needsBootGuide() {
        String mode = SystemProperties.get("ro.setupwizard.mode", "DISABLED");
        return !"DISABLED".equalsIgnoreCase(mode);
    }

    /**
     * True when the device's identifier service is present.
     */
    public static boolean supportsSystemIdentifier() {
        try {
            Class.forName("com.meizu.identifier.sdk.SystemIdProvider");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the device turned its identifier service off.
     */
    public static boolean isSystemIdentifierBlocked() {
        return Boolean.parseBoolean(SystemProperties.get("persist.sys.identifier.blocked", "false"));
    }
}
