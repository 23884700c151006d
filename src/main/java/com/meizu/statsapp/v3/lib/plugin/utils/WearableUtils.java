/*
 * Reports whether the device is a watch by checking whether the "ro.build.characteristics" system
 * property contains "watch", and keeps a true answer in a static field.
 */
package com.meizu.statsapp.v3.lib.plugin.utils;

import android.text.TextUtils;
import com.meizu.statsapp.v3.utils.system.SystemProperties;
import com.meizu.statsapp.v3.utils.log.Logger;

public class WearableUtils {

  // only a positive result is cached
  private static Boolean cachedWearable;

  public static boolean isWearable() {
    if (cachedWearable != null)
      return cachedWearable;

    try {
      // A missing property yields the "" default, which fails the check below.
      String buildCharacteristics = SystemProperties.get("ro.build.characteristics", "");
      if (!TextUtils.isEmpty(buildCharacteristics) && buildCharacteristics.contains("watch")) {
        cachedWearable = true;
        return true;
      }
    } catch (Exception e) {
      Logger.error("WearableUtils", "isWearable make an error, e =" + e.getMessage());
      return false;
    }
    return false;
  }
}
