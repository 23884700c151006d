/*
 * Shows the outcome screen of a simulated privacy check and then hands the user on to the next
 * check. Callers get a launch intent from createIntentForCode, which looks up a numeric code in a
 * fixed table. It packs that entry's verdict, two text resources, a button label resource and the
 * next screen's intent into extras. onCreate unpacks those extras by the same keys and picks a
 * check or warning image from the verdict. It wires the next button to start the stored intent and
 * the home button to close the screen.
 */
package com.prirara.mouse;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import flyme.support.v7.app.ActionBar;

public class CommonSimulateResultActivity extends BaseActivity {

    /**
     * Fourteen entries in seven pairs: each even code is the safe verdict and the following odd
     * code the warning one, and both codes of a pair share the same next label and next intent.
     * Each next intent names its target activity by an explicit component in this package. No code
     * repeats, so the lookup's first match is the only match.
     */
    private static final SimulateResult[] simulateResults = new SimulateResult[]{
            new SimulateResult(0, true,
                    R.string.simulate_read_photo_result_ok,
                    R.string.simulate_read_photo_result_ok2,
                    R.string.operate_file,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            FilePermissionActivity.class.getName()))),
            new SimulateResult(1, false,
                    R.string.simulate_read_photo_result_warning,
                    R.string.simulate_read_photo_result_warning2,
                    R.string.operate_file,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            FilePermissionActivity.class.getName()))),
            new SimulateResult(2, true,
                    R.string.simulate_record_video_result_ok,
                    R.string.simulate_record_video_result_ok2,
                    R.string.read_write_clipboard,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            ClipboardPermissionActivity.class.getName()))),
            new SimulateResult(3, false,
                    R.string.simulate_record_video_result_warning,
                    R.string.simulate_record_video_result_warning2,
                    R.string.read_write_clipboard,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            ClipboardPermissionActivity.class.getName()))),
            new SimulateResult(4, true,
                    R.string.clipboard_simulate_result_ok,
                    R.string.clipboard_simulate_result_ok2,
                    R.string.lan,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            LanPermissionActivity.class.getName()))),
            new SimulateResult(5, false,
                    R.string.clipboard_simulate_result_warning,
                    R.string.clipboard_simulate_result_warning2,
                    R.string.lan,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            LanPermissionActivity.class.getName()))),
            new SimulateResult(6, true,
                    R.string.simulate_operate_file_result_ok,
                    R.string.simulate_operate_file_result_ok2,
                    R.string.disguise,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            DisguisePermissionActivity.class.getName()))),
            new SimulateResult(7, false,
                    R.string.simulate_operate_file_result_warning,
                    R.string.simulate_operate_file_result_warning2,
                    R.string.disguise,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            DisguisePermissionActivity.class.getName()))),
            new SimulateResult(8, true,
                    R.string.location_simulate_result_ok,
                    R.string.location_simulate_result_ok2,
                    R.string.read_photo,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            PhotoPermissionActivity.class.getName()))),
            new SimulateResult(9, false,
                    R.string.location_simulate_result_warning,
                    R.string.location_simulate_result_warning2,
                    R.string.read_photo,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            PhotoPermissionActivity.class.getName()))),
            new SimulateResult(10, true,
                    R.string.disguise_simulate_result_ok,
                    R.string.disguise_simulate_result_ok2,
                    R.string.record_video_audio,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            CameraPermissionActivity.class.getName()))),
            new SimulateResult(11, false,
                    R.string.disguise_simulate_result_warning,
                    R.string.disguise_simulate_result_warning2,
                    R.string.record_video_audio,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            CameraPermissionActivity.class.getName()))),
            new SimulateResult(12, true,
                    R.string.lan_simulate_result_ok,
                    R.string.lan_simulate_result_ok2,
                    R.string.access_location,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            LocationPermissionActivity.class.getName()))),
            new SimulateResult(13, false,
                    R.string.lan_simulate_result_warning,
                    R.string.lan_simulate_result_warning2,
                    R.string.access_location,
                    new Intent().setComponent(new ComponentName("com.prirara.mouse",
                            LocationPermissionActivity.class.getName())))
    };

    /**
     * Scans the table linearly and stops at the first entry whose code equals the argument; any
     * code outside 0 to 13 yields null. For example, code 10 finds the safe entry with texts
     * disguise_simulate_result_ok and ok2, label record_video_audio and a next intent that opens
     * CameraPermissionActivity.
     */
    @Nullable
    public static Intent createIntentForCode(Context context, int code) {
        SimulateResult targetSimulateResult = null;
        for (SimulateResult simulateResult : simulateResults) {
            if (code == simulateResult.code) {
                targetSimulateResult = simulateResult;
                break;
            }
        }
        if (targetSimulateResult == null) {
            return null;
        }
        return buildIntent(context, targetSimulateResult.safe,
                targetSimulateResult.titleRes,
                targetSimulateResult.descRes,
                targetSimulateResult.nextLabelRes,
                targetSimulateResult.nextIntent);
    }

    /**
     * Packs one table entry into an intent for this activity. The extra keys must match those read
     * in onCreate: titleRes travels as desc1, descRes as desc2, and the next intent is stored as a
     * Parcelable extra.
     */
    private static Intent buildIntent(Context context, boolean safe, int desc1, int desc2, int nextFunc, Intent nextIntent) {
        return new Intent(context, CommonSimulateResultActivity.class)
                .putExtra("safe", safe)
                .putExtra("desc1", desc1)
                .putExtra("desc2", desc2)
                .putExtra("next", nextFunc)
                .putExtra("nextIntent", nextIntent);
    }

    /**
     * Immutable row of the lookup table: the code callers pass, whether the result counts as safe,
     * the string resources for the two text lines and the next button's label, and the intent that
     * button starts.
     */
    private static final class SimulateResult {
        final int code;
        final boolean safe;
        final int titleRes;
        final int descRes;
        final int nextLabelRes;
        final Intent nextIntent;

        SimulateResult(int code, boolean safe, int titleRes, int descRes, int nextLabelRes, Intent nextIntent) {
            this.code = code;
            this.safe = safe;
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.nextLabelRes = nextLabelRes;
            this.nextIntent = nextIntent;
        }
    }

    /**
     * Builds the screen from the launch intent's extras. The defaults for missing extras are false
     * and 0, so the texts and the label depend on the resource ids that buildIntent puts in.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_simulate_result);
        ActionBar actionBar = j();
        if (actionBar != null) {
            actionBar.a(true);
            actionBar.a(R.string.simulate_result);
        }

        Intent inputIntent = getIntent();
        // A null launch intent is replaced by an empty one so the extra reads below fall back to
        // their defaults instead of failing on null.
        if (inputIntent == null) {
            inputIntent = new Intent();
        }

        boolean safe = inputIntent.getBooleanExtra("safe", false);
        int desc1 = inputIntent.getIntExtra("desc1", 0);
        int desc2 = inputIntent.getIntExtra("desc2", 0);
        int next = inputIntent.getIntExtra("next", 0);
        Intent nextIntent = inputIntent.getParcelableExtra("nextIntent");

        View inflateView = findViewById(R.id.root);
        TextView tv1Desc = inflateView.findViewById(R.id.desc1);
        TextView tv2Desc = inflateView.findViewById(R.id.desc2);
        ImageView iv = inflateView.findViewById(R.id.image);
        TextView btnNext = inflateView.findViewById(R.id.btn_next);
        TextView btnHome = inflateView.findViewById(R.id.btn_home);

        tv1Desc.setText(desc1);
        tv2Desc.setText(desc2);
        // A safe verdict shows the check image; anything else, including a missing safe extra,
        // shows the warning image.
        int res = safe ? R.mipmap.ic_permission_check_access : R.mipmap.ic_permission_check_warn;
        iv.setImageResource(res);
        // The label resource is resolved first and then formatted into the simulate_next_with
        // template.
        btnNext.setText(getString(R.string.simulate_next_with, getString(next)));
        // The lambda captures the next intent read above, so the button starts the intent this
        // screen was launched with.
        btnNext.setOnClickListener(v -> onNextClick(nextIntent, v));
        btnHome.setOnClickListener(this::onHomeClick);
    }

    /**
     * Finishing after the start removes this result screen from the back stack, so going back from
     * the next check skips it.
     */
    private void onNextClick(Intent intent, View view) {
        startActivity(intent);
        finish();
    }

    /**
     * The home button only closes this screen, which returns to whatever activity is below it.
     */
    private void onHomeClick(View view) {
        finish();
    }

    /**
     * The action bar's up arrow arrives as android.R.id.home and is treated as a back press; other
     * items return false and are left to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
