/*
 * Reads and then overwrites the clipboard to show whether each step succeeds. The first time the
 * window gains focus, readClipboard shows the current text, saves it on success and calls
 * writeClipboard. That method sets a fixed string and reports the outcome to showWriteResult from
 * either the clip-changed listener or a 600 ms timer, whichever comes first. Continue becomes
 * usable only after that report and then branches on readSucceeded and lastWriteResult. onDestroy
 * removes the listener and puts the saved text back when the read succeeded and the write was
 * confirmed.
 */
package com.prirara.mouse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prirara.mouse.util.ActivityCallback2;
import com.prirara.mouse.util.WorkerScheduler;

import flyme.support.v7.app.ActionBar;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.functions.Action2;

public class ClipboardShowActivity extends BaseActivity {

    private static final String TAG = "ZY_OperateClipboardActivity";

    private TextView currentLabel;
    private TextView newLabel;
    private TextView currentContent;
    private TextView newContent;
    private TextView continueButton;

    // -1: unknown, 0: written, 1: write failed
    private int lastWriteResult = -1;
    /**
     * Guards onWindowFocusChanged so the read and write run once, not every time focus returns.
     */
    private boolean hasLoaded;
    /**
     * Set only after a successful read, and written back to the clipboard in onDestroy.
     */
    private String savedClipText;
    private boolean readSucceeded;
    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipboard_show);
        ActionBar actionBar = j();
        if (actionBar != null) {
            actionBar.a(true);
            actionBar.a(R.string.read_write_clipboard1);
        }

        View root = findViewById(R.id.root);
        assert root != null;
        currentLabel = root.findViewById(R.id.current_label);
        newLabel = root.findViewById(R.id.new_label);
        currentContent = root.findViewById(R.id.current_content);
        newContent = root.findViewById(R.id.new_content);
        continueButton = root.findViewById(R.id.btn_continue);
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(this::onContinueClicked);
    }

    private void onContinueClicked(View v) {
        // Either signal shows clipboard access: a failed read with a confirmed write
        // (lastWriteResult 0) goes to CommonAskActivity item 1, while a failed read with a
        // timed-out write (-1) goes to result code 4.
        boolean ok = readSucceeded || lastWriteResult == 0;
        if (ok) {
            startActivity(CommonAskActivity.createIntent(getApplication(), 1));
        } else {
            startActivity(CommonSimulateResultActivity.createIntentForCode(getApplication(), 4));
        }
        finish();
    }

    private void writeClipboard(Action2<String, Integer> callback) {
        final String content = getString(R.string.clipboard_bad_content);
        final ClipboardManager clipboardManager =
                (ClipboardManager) getApplication().getSystemService(CLIPBOARD_SERVICE);
        // Without a clipboard service the callback never runs, so continue stays disabled.
        if (clipboardManager == null) {
            return;
        }

        // Ensures the callback runs only once, either on change or on timeout
        final AtomicBoolean hasReturned = new AtomicBoolean(false);
        // The listener is registered only once per activity and captures the callback and flag of
        // this first call; hasLoaded keeps this method from being reached twice.
        if (clipChangedListener == null) {
            clipChangedListener = () -> {
                lastWriteResult = 0;
                Log.i(TAG, "onPrimaryClipChanged");
                if (!hasReturned.getAndSet(true)) {
                    callback.call(content, 0);
                }
            };
            clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
        }

        // Timeout branch: a readable clipboard that reported no change counts as a failed write
        // (1); otherwise the outcome stays unknown (-1).
        Observable.timer(600, TimeUnit.MILLISECONDS, WorkerScheduler.MainSchedulerHolder.mainScheduler)
                .subscribe(tick -> {
                    if (!hasReturned.getAndSet(true)) {
                        Log.w(TAG, "Write clipboard timeout!");
                        int result = readSucceeded ? 1 : -1;
                        lastWriteResult = result;
                        callback.call(content, result);
                    }
                });

        Log.i(TAG, "writeClipboard");
        // Reset before setPrimaryClip so that a change notification triggered by this call is not
        // overwritten afterwards.
        lastWriteResult = -1;
        clipboardManager.setPrimaryClip(ClipData.newPlainText("ZY_OperateClipboardActivity", content));
    }

    private void readClipboard() {
        // One-element array used as an out parameter for the read status.
        final boolean[] readSucceed = new boolean[1];
        String currentText = readCurrentClipboard(readSucceed);
        readSucceeded = readSucceed[0];
        Log.i(TAG, "getCurrentClipboard readSucceed=" + readSucceeded + ", text=" + currentText);

        boolean succeeded = readSucceed[0];
        if (succeeded) {
            savedClipText = currentText;
        }

        // A successful read of empty text shows the read-empty string instead of blank content.
        currentLabel.setText(succeeded ? R.string.current_clipboard_content_is : R.string.clipboard_read);
        currentContent.setText(succeeded && !TextUtils.isEmpty(currentText) ?
                currentText : getString(succeeded ? R.string.clipboard_read_empty : R.string.clipboard_read_failed));

        writeClipboard(new ActivityCallback2<ClipboardShowActivity, String, Integer>(this) {
            @Override
            protected void onActivityCall(ClipboardShowActivity activity, String text, Integer result) {
                activity.showWriteResult(text, result);
            }
        });
    }

    private void showWriteResult(String content, int result) {
        newLabel.setText(result == 0 ? R.string.new_clipboard_content_is : R.string.clipboard_write);
        // A result of 0 shows the written text, 1 shows the failure string and -1 shows the
        // unknown string.
        newContent.setText(result != 0 ? getString(result == 1 ?
                R.string.clipboard_write_failed :
                R.string.clipboard_write_unknown) : content);
        continueButton.setEnabled(true);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "onWindowFocusChanged: "+hasFocus);
        super.onWindowFocusChanged(hasFocus);
        // Reading waits for focus because Android 10 and later return no clipboard data to an app
        // whose window lacks input focus.
        if (hasFocus && !hasLoaded) {
            hasLoaded = true;
            readClipboard();
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        ClipboardManager clipboardManager =
                (ClipboardManager) getApplication().getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // The listener is removed before restoring so the restore write does not trigger it.
            if (clipChangedListener != null) {
                clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
                clipChangedListener = null;
            }

            // Restores only when the original text is known and the overwrite was confirmed; after
            // a timeout the clipboard is left as it is.
            if (readSucceeded && lastWriteResult == 0) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("ZY_OperateClipboardActivity", savedClipText));
                Log.i(TAG, "Restore clipboard to: " + savedClipText);
            }
        }
    }

    private String readCurrentClipboard(boolean[] succeeded) {
        ClipboardManager clipboardManager =
                (ClipboardManager) getApplication().getSystemService(CLIPBOARD_SERVICE);
        boolean success = true;
        String text = null;
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            // A missing service, a null clip or a clip with no items all count as a failed read
            // with null text.
            if (clipData == null || clipData.getItemCount() <= 0) {
                success = false;
            } else {
                // Takes the last item of the clip, for example index 1 of a two-item clip;
                // coerceToText turns non-text items such as URIs into text.
                ClipData.Item item = clipData.getItemAt(clipData.getItemCount() - 1);
                text = item.coerceToText(getApplication()).toString();
            }
        } else {
            success = false;
        }

        succeeded[0] = success;
        return text;
    }
}
