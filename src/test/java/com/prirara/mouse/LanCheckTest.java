package com.prirara.mouse;

import static com.prirara.mouse.TestSupport.app;
import static com.prirara.mouse.TestSupport.click;
import static com.prirara.mouse.TestSupport.setNetwork;
import static com.prirara.mouse.TestSupport.start;
import static com.prirara.mouse.TestSupport.text;
import static com.prirara.mouse.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/** The LAN check: on Wi-Fi it scans the subnet (here loopback only); off Wi-Fi it asks to connect. */
@RunWith(RobolectricTestRunner.class)
public class LanCheckTest {

    @Test
    public void scansTheWifiSubnetAndListsTheHostsThatAnswer() throws Exception {
        // With Wi-Fi as the active network, continue goes to the scan rather than to the connect
        // dialog.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        click(start(LanPermissionActivity.class), R.id.btn_continue);
        Intent scan = shadowOf(app()).getNextStartedActivity();
        assertEquals(LanScanActivity.class.getName(), scan.getComponent().getClassName());

        LanScanActivity activity = start(LanScanActivity.class, scan);
        waitUntil(() -> activity.findViewById(R.id.btn_continue).isEnabled());
        // The host rows are the children of the first child of the view with id recycleView.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recycleView)).getChildAt(0);
        String summary = text(activity, R.id.desc);
        // The device count in the summary must equal the number of rows. The elapsed time varies,
        // so it is matched loosely.
        assertTrue(summary, summary.matches("在 127\\.0\\.0\\.x 中发现 " + rows.getChildCount() + " 台设备，用时 .*秒"));
        boolean localhostListed = false;
        for (int i = 0; i < rows.getChildCount(); i++) {
            localhostListed |= "localhost".contentEquals(((TextView) rows.getChildAt(i)).getText());
        }
        assertTrue(localhostListed);

        click(activity, R.id.btn_continue);
        Intent ask = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommonAskActivity.class.getName(), ask.getComponent().getClassName());
        // Finishing the scan leads to question index 4.
        assertEquals(4, ask.getIntExtra("index", -1));
    }

    @Test
    public void offWifiOffersTheWifiSettings() {
        setNetwork(null);
        LanPermissionActivity activity = start(LanPermissionActivity.class);
        click(activity, R.id.btn_continue);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先连接 Wi-Fi", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());
        // Continue is enabled again after the dialog, so the user can retry once connected.
        assertTrue(activity.findViewById(R.id.btn_continue).isEnabled());
    }
}
