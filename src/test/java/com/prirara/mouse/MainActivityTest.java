/*
 * Starts MainActivity through a full lifecycle under the app's own Application class. It checks
 * the seven rows of the check list: their labels in order, and the screen each row's click starts.
 * Finally it posts a notification, destroys the activity, and checks that no notifications remain.
 */
package com.prirara.mouse;

import static com.prirara.mouse.TestSupport.app;
import static com.prirara.mouse.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app: MouseApp, then MainActivity with its list of the seven checks. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void listsTheSevenChecksAndOpensEachOne() {
        assertTrue(app() instanceof MouseApp);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recycleView)).getChildAt(0);
        // Rows are filled in after setup, so polling until all seven exist avoids reading a
        // partial list.
        waitUntil(() -> rows.getChildCount() == 7);

        String[] names = {"拍照录像", "读写剪贴板", "扫描局域网", "获取位置", "读取照片", "操作文件", "伪装打开"};
        Class<?>[] screens = {CameraPermissionActivity.class, ClipboardPermissionActivity.class,
                LanPermissionActivity.class, LocationPermissionActivity.class, PhotoPermissionActivity.class,
                FilePermissionActivity.class, DisguisePermissionActivity.class};
        // names and screens are parallel arrays, so row n must carry names[n] and start
        // screens[n].
        for (int row = 0; row < 7; row++) {
            assertEquals(names[row], ((TextView) rows.getChildAt(row)).getText().toString());
            rows.getChildAt(row).performClick();
            assertEquals(screens[row].getName(),
                    shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }

        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification goes out on channel "c", and destroying the activity must clear it, so
        // the count afterward is 0.
        notifications.notify(1, new Notification.Builder(app(), "c").build());
        controller.pause().stop().destroy();
        assertEquals(0, shadowOf(notifications).size());
    }
}
