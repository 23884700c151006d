/*
 * Robolectric walk-throughs of the camera and clipboard checks and of the question and result
 * screens they lead to. TestSupport helpers start activities, click views and read text, and each
 * next screen is followed through the Intent recorded by the shadow application. The camera test
 * relies on a captured bitmap shared through a static field. The clipboard tests check that the
 * original clip comes back when the show screen is destroyed.
 */
package com.prirara.mouse;

import static com.prirara.mouse.TestSupport.app;
import static com.prirara.mouse.TestSupport.click;
import static com.prirara.mouse.TestSupport.start;
import static com.prirara.mouse.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The camera and clipboard checks, and the question and result screens they lead to. */
@RunWith(RobolectricTestRunner.class)
public class CameraClipboardResultTest {

    @Test
    public void cameraTakesAPictureAndShowsIt() {
        // With CAMERA already granted, continue must show the camera view straight away.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        CameraPermissionActivity activity = start(CameraPermissionActivity.class);
        click(activity, R.id.btn_continue);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.camera).getVisibility());
        // Advancing the main looper by two seconds runs the main-thread work due in that time;
        // after it, the show screen must have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent show = shadowOf(app()).getNextStartedActivity();
        assertEquals(CameraShowActivity.class.getName(), show.getComponent().getClassName());
        assertNotNull(CameraPermissionActivity.capturedBitmap);
        CameraShowActivity shown = start(CameraShowActivity.class, show);
        ImageView image = shown.findViewById(R.id.image);
        // The bitmap goes through a static field, not the intent, and the show screen must display
        // that same instance.
        assertSame(CameraPermissionActivity.capturedBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        click(shown, R.id.btn_has_not);
        // Pressing has-not must open a result whose desc1 extra is the record-video warning string
        // id.
        assertEquals(R.string.simulate_record_video_result_warning,
                shadowOf(app()).getNextStartedActivity().getIntExtra("desc1", 0));
    }

    /**
     * Runs the clipboard check from its intro screen to a fully set-up show screen with window
     * focus. It returns the controller so tests can destroy the screen.
     */
    private static ActivityController<ClipboardShowActivity> openClipboardCheck() {
        click(start(ClipboardPermissionActivity.class), R.id.btn_continue);
        ActivityController<ClipboardShowActivity> controller =
                Robolectric.buildActivity(ClipboardShowActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        controller.windowFocusChanged(true);
        return controller;
    }

    @Test
    public void clipboardIsReadWrittenAndRestored() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // A clip present before the check must be shown as the current content and restored
        // afterwards.
        clipboard.setPrimaryClip(ClipData.newPlainText("user", "hello"));
        ActivityController<ClipboardShowActivity> controller = openClipboardCheck();
        ClipboardShowActivity activity = controller.get();

        assertEquals("hello", text(activity, R.id.current_content));
        // The check replaces the clip with its own fixed text and shows that text as the new
        // content.
        assertEquals("这段文字由隐私权限体验写入剪贴板", text(activity, R.id.new_content));
        assertEquals("这段文字由隐私权限体验写入剪贴板", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(activity, R.id.btn_continue);
        // Continue must lead on with index 1.
        assertEquals(1, shadowOf(app()).getNextStartedActivity().getIntExtra("index", -1));
        controller.destroy();
        // Destroying the screen must put the original "hello" clip back.
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void emptyClipboardIsAFailedReadAndNothingIsRestored() {
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        ActivityController<ClipboardShowActivity> controller = openClipboardCheck();
        // An empty clipboard is shown as the failed-read text.
        assertEquals("读取失败", text(controller.get(), R.id.current_content));
        controller.destroy();
        // With no earlier clip, destroy leaves the check's own text in place.
        assertEquals("这段文字由隐私权限体验写入剪贴板", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void questionLeadsToResultWhoseNextOpensTheNextCheck() {
        // Question 4 is the one that LanScanActivity's continue opens.
        CommonAskActivity question = start(CommonAskActivity.class, CommonAskActivity.createIntent(app(), 4));
        assertEquals("你有没有只连接可信的 Wi-Fi？", text(question, R.id.desc));
        // Answering "had" leads to the safe result; its next button names the location step and
        // its icon is the access mipmap.
        click(question, R.id.btn_had);
        Intent safe = shadowOf(app()).getNextStartedActivity();

        CommonSimulateResultActivity result = start(CommonSimulateResultActivity.class, safe);
        assertEquals("你的网络环境较为安全", text(result, R.id.desc1));
        assertEquals("下一项：获取位置", text(result, R.id.btn_next));
        ImageView icon = result.findViewById(R.id.image);
        assertEquals(R.mipmap.ic_permission_check_access, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Next must open LocationPermissionActivity.
        click(result, R.id.btn_next);
        assertEquals(LocationPermissionActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // Result code 13 must show the warning icon, and home must finish the screen.
        CommonSimulateResultActivity warning = start(CommonSimulateResultActivity.class,
                CommonSimulateResultActivity.createIntentForCode(app(), 13));
        icon = warning.findViewById(R.id.image);
        assertEquals(R.mipmap.ic_permission_check_warn, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(warning, R.id.btn_home);
        assertTrue(warning.isFinishing());
    }
}
