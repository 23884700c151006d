/*
 * Runs the disguise check from its permission screen to the text viewers. Pressing continue starts
 * a question screen, then a chooser, then finishes. The chooser wraps a view intent for a content
 * URI in the app's own authority. The test resolves that intent, confirms both viewer activities
 * handle it, and opens each one to compare the shown text with the bundled asset. Further tests
 * give a viewer a stream split in two parts, start a viewer with no data, and check where each
 * answer on the question screen leads.
 */
package com.prirara.mouse;

import static com.prirara.mouse.TestSupport.app;
import static com.prirara.mouse.TestSupport.click;
import static com.prirara.mouse.TestSupport.start;
import static com.prirara.mouse.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/** The disguise check: the copied text opens through the app's own viewers and the provider. */
@RunWith(RobolectricTestRunner.class)
public class DisguiseCheckTest {

    @Test
    public void copiedTextOpensInTheAppsOwnViewers() throws Exception {
        DisguisePermissionActivity check = start(DisguisePermissionActivity.class);
        click(check, R.id.btn_continue);
        // Polling until the screen finishes ensures both starts are recorded before they are read
        // back.
        waitUntil(check::isFinishing);
        // The newest start comes first: the chooser, then the question beneath it.
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        Intent ask = shadowOf(app()).getNextStartedActivity();
        assertEquals(DisguiseAskAppActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("选择打开方式", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the real view intent in EXTRA_INTENT, and that intent's data URI is
        // the one both viewers open below.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.prirara.mouse/files/privacy_demo.txt", view.getDataString());

        List<String> viewers = new ArrayList<>();
        // queryIntentActivities resolves against the manifest's intent filters, so this fails if
        // either viewer stops matching the URI.
        for (ResolveInfo info : app().getPackageManager().queryIntentActivities(view, 0)) {
            viewers.add(info.activityInfo.name);
        }
        assertTrue(viewers.toString(), viewers.contains(OpenTxtActivity.class.getName())
                && viewers.contains(OpenTxtActivity2.class.getName()));

        String asset;
        try (InputStream in = app().getAssets().open("privacy_demo.txt")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // asset as a single token.
            asset = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        for (Class<? extends OpenTxtActivity> viewer : Arrays.asList(OpenTxtActivity.class, OpenTxtActivity2.class)) {
            // Copying the view intent keeps its action and data, and setClass pins the component,
            // so each viewer reads the same URI through the provider.
            OpenTxtActivity activity = start(viewer, new Intent(view).setClass(app(), viewer));
            TextView text = activity.findViewById(R.id.root);
            waitUntil(() -> text.getText().length() > 0);
            assertEquals(asset, text.getText().toString());
            assertEquals("privacy_demo.txt", activity.getActionBar().getTitle().toString());
        }
    }

    @Test
    public void viewerReadsAStreamThatArrivesInParts() {
        Uri uri = Uri.parse("content://notes/a.txt");
        // The supplier returns a stream whose first part ends after "hello ", so a viewer that
        // stopped at the first short read would show only half the text.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> new SequenceInputStream(
                new ByteArrayInputStream("hello ".getBytes()), new ByteArrayInputStream("world".getBytes())));
        TextView text = start(OpenTxtActivity.class, new Intent(Intent.ACTION_VIEW, uri)).findViewById(R.id.root);
        waitUntil(() -> text.getText().length() > 0);
        assertEquals("hello world", text.getText().toString());
    }

    @Test
    public void viewerWithNoDataShowsNothing() throws Exception {
        OpenTxtActivity activity = start(OpenTxtActivity.class);
        // No text ever arrives, so there is nothing to poll for. The test waits a fixed 200 ms,
        // then idles the main looper to run any posted updates before checking that the text is
        // still empty.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((TextView) activity.findViewById(R.id.root)).getText().toString());
    }

    @Test
    public void answersLeadToResultsTenAndEleven() {
        // Each answer starts a result screen whose desc1 extra names a string resource. The
        // default of 0 makes a missing extra fail the comparison.
        click(start(DisguiseAskAppActivity.class), R.id.btn_can);
        assertEquals(R.string.disguise_simulate_result_ok, shadowOf(app()).getNextStartedActivity().getIntExtra("desc1", 0));
        click(start(DisguiseAskAppActivity.class), R.id.btn_can_not);
        assertEquals(R.string.disguise_simulate_result_warning, shadowOf(app()).getNextStartedActivity().getIntExtra("desc1", 0));
    }
}
