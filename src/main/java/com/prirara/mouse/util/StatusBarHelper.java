/*
 * Toggles dark status-bar icons on windows that expose a vendor-specific setExtraFlags method. The
 * method is found once by reflection and cached in static fields. Where the lookup fails, it logs
 * once and later calls do nothing.
 */
package com.prirara.mouse.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.Window;

import java.lang.reflect.Method;

public class StatusBarHelper {

    private static Method setExtraFlagsMethod;
    private static int darkModeFlag;
    private static boolean initialized;

    @SuppressLint("PrivateApi")
    public static void setStatusBarDarkMode(Activity activity, boolean darkModeEnable) {
        if (!initialized) {
            // Set before the lookup, so a failed lookup is not retried and later calls skip
            // straight to the null check.
            initialized = true;
            try {
                Class<? extends Window> windowClass = activity.getWindow().getClass();
                Class<?> clazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                darkModeFlag = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(clazz);
                setExtraFlagsMethod = windowClass.getMethod("setExtraFlags", int.class, int.class);
            } catch (Exception e) {
                Log.e("ZY_ActivityUtil", "setMiUiStatusBarDarkMode: " + e.getMessage());
            }
        }
        try {
            if (setExtraFlagsMethod != null) {
                // The flag is passed as the mask, so the bit is set when darkModeEnable is true
                // and cleared when it is false.
                setExtraFlagsMethod.invoke(activity.getWindow(), darkModeEnable ? darkModeFlag : 0, darkModeFlag);
            }
        } catch (Exception e) {
            Log.e("ZY_ActivityUtil", "setMiUiStatusBarDarkMode: " + e.getMessage());
        }
    }
}
