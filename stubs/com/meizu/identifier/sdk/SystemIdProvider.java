// Stand-in for the device's identifier service: each id is a digest of the device's ANDROID_ID
// under the id's own name, so ids differ from each other and from device to device. Null when
// the device has no ANDROID_ID.
package com.meizu.identifier.sdk;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SystemIdProvider {

    public static String getUdid(Context context) {
        return deviceId(context, "udid");
    }

    public static String getOaid(Context context) {
        return deviceId(context, "oaid");
    }

    public static String getVaid(Context context) {
        return deviceId(context, "vaid");
    }

    public static String getAaid(Context context) {
        return deviceId(context, "aaid");
    }

    private static String deviceId(Context context, String kind) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((kind + ":" + androidId).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (int k = 0; k < 16; k++) {
                sb.append(String.format("%02x", digest[k]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
