/*
 * Robolectric tests of the stats library as the app uses it. They cover service lifecycle logging,
 * stat and page events becoming payloads, network detail that depends on READ_PHONE_STATE,
 * identifiers that are read once and stored, request signatures, and wearable detection from a
 * build property. Each test drives library calls against shadowed Android services and checks
 * outputs such as payload maps, log lines, shared preferences and strings.
 */
package com.meizu.statsapp.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meizu.identifier.sdk.SystemIdProvider;
import com.meizu.statsapp.v3.lib.plugin.event.EventFactory;
import com.meizu.statsapp.v3.lib.plugin.identifier.IdentifierController;
import com.meizu.statsapp.v3.lib.plugin.utils.RequestSigner;
import com.meizu.statsapp.v3.lib.plugin.utils.WearableUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatsLibraryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes the shadow ConnectivityManager report a connected active network of the given type,
     * which the events read for their network field.
     */
    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void serviceLogsItsLifecycle() {
        // Creates, starts and binds the service, so all three lifecycle callbacks run before the
        // log is read.
        Robolectric.buildService(USPMultiProcessService.class, new Intent()).create().startCommand(0, 1).bind();
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("USPMultiProcessService")) {
            logs.append(item.msg).append('\n');
        }
        // The joined log is used as the failure message, so a missing step shows what was actually
        // logged.
        assertTrue(logs.toString(), logs.indexOf("onCreate") >= 0
                && logs.indexOf("onStartCommand") >= 0 && logs.indexOf("onBind") >= 0);
    }

    @Test
    public void eventsBecomePayloads() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Map<String, String> properties = new HashMap<>();
        // The test expects the stored value to be "ab", with the newline removed.
        properties.put("k", "a\nb");
        Map<String, Object> stat = EventFactory.createStatEvent(app, "click", "action", properties).toPayload().getMap();
        assertEquals("click", stat.get("name"));
        assertEquals("wifi", stat.get("network"));
        assertEquals("action", stat.get("type"));
        assertTrue(Long.parseLong((String) stat.get("timestamp")) > 0);
        assertEquals("ab", ((Map<?, ?>) stat.get("value")).get("k"));
        // No source was set and TrackerPayload drops null values, so the key must be absent.
        assertFalse(stat.containsKey("source"));

        Map<String, Object> page = EventFactory.createPageEvent(app, "home", "100", "200").toPayload().getMap();
        assertEquals("home", page.get("name"));
        assertEquals("wifi", page.get("network"));
        // Page events must carry type "page", with the launch and terminate strings as given.
        assertEquals("page", page.get("type"));
        assertEquals("100", page.get("launch"));
        assertEquals("200", page.get("terminate"));
    }

    @Test
    public void detailedNetworkTypeOnlyWithPhoneStatePermission() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // Without READ_PHONE_STATE the LTE data type is ignored and "mobile" is sent; granting the
        // permission turns the same state into "4g".
        assertEquals("mobile", EventFactory.createPageEvent(app, "p", null, null).toPayload().getMap().get("network"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("4g", EventFactory.createPageEvent(app, "p", null, null).toPayload().getMap().get("network"));
    }

    @Test
    public void identifiersComeFromTheDeviceAndAreCached() {
        // Marks device setup complete and sets ANDROID_ID before the controller is first asked for
        // ids.
        Settings.Secure.putInt(app.getContentResolver(), "user_setup_complete", 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-a");
        IdentifierController controller = IdentifierController.getInstance(app);
        String udid = controller.getUdid();
        assertFalse(TextUtils.isEmpty(udid));
        // oaid and vaid must match what SystemIdProvider reports, and must differ from each other.
        assertEquals(SystemIdProvider.getOaid(app), controller.getOaid());
        assertEquals(SystemIdProvider.getVaid(app), controller.getVaid());
        assertNotEquals(controller.getOaid(), controller.getVaid());
        // The udid must be stored under key "udid" in the sp_id_identifier preferences.
        assertEquals(udid, app.getSharedPreferences("sp_id_identifier", Context.MODE_PRIVATE).getString("udid", null));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-b");
        // A later ANDROID_ID change must not change the udid, because the stored value wins.
        assertEquals(udid, IdentifierController.getInstance(app).getUdid());
    }

    @Test
    public void signatureIsStableAndCoversEveryParameter() {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // Parameters are put in out of order. The signature must be 64 lowercase hex characters
        // and equal for a copied map.
        String signature = RequestSigner.sign("GET", "https://h/p?x", params, null);
        assertTrue(signature.matches("[0-9a-f]{64}"));
        assertEquals(signature, RequestSigner.sign("GET", "https://h/p?x", new HashMap<>(params), null));
        params.put("a", "3");
        // Changing one parameter value must change the signature.
        assertNotEquals(signature, RequestSigner.sign("GET", "https://h/p?x", params, null));
    }

    @Test
    public void wearableOnceCharacteristicsSayWatch() {
        // With no build characteristics set, the device is not a wearable; adding "watch" to the
        // comma list makes it one.
        assertFalse(WearableUtils.isWearable());
        ShadowSystemProperties.override("ro.build.characteristics", "nosdcard,watch");
        assertTrue(WearableUtils.isWearable());
    }
}
