/*
 * Shows one yes/no question picked from a fixed table by the "index" extra, using that entry's
 * title and description. The two buttons open CommonSimulateResultActivity with the entry's
 * hadResult or hasNotResult code and finish this screen.
 */
package com.prirara.mouse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import flyme.support.v7.app.ActionBar;

public class CommonAskActivity extends BaseActivity {

    /**
     * index selects an entry of askItems and must be between 0 and 4; ClipboardShowActivity passes
     * 1.
     */
    public static Intent createIntent(Context context, int index) {
        return new Intent(context, CommonAskActivity.class)
                .putExtra("index", index);
    }

    /**
     * Filled once in the static initializer; the array position is the value callers pass as
     * index.
     */
    private static final AskItem[] askItems = new AskItem[5];

    private static class AskItem {
        final int titleRes;
        final int descriptionRes;
        final int hadResult;
        final int hasNotResult;

        AskItem(int titleRes, int descriptionRes, int hadResult, int hasNotResult) {
            this.titleRes = titleRes;
            this.descriptionRes = descriptionRes;
            this.hadResult = hadResult;
            this.hasNotResult = hasNotResult;
        }
    }

    static {
        // Each entry pairs title and description resources with the result codes for the had and
        // has-not answers; for example, index 1 maps had to 4 and has-not to 5.
        askItems[0] = new AskItem(R.string.location_ask_title,
                R.string.location_ask_desc,
                8,
                9);
        askItems[1] = new AskItem(R.string.clipboard_ask_title,
                R.string.clipboard_ask_desc,
                4,
                5);
        askItems[2] = new AskItem(R.string.read_photo_ask_title,
                R.string.read_photo_ask_desc,
                0,
                1);
        askItems[3] = new AskItem(R.string.operate_file_ask_title,
                R.string.operate_file_ask_desc,
                6,
                7);
        askItems[4] = new AskItem(R.string.lan_ask_title,
                R.string.lan_ask_desc,
                12,
                13);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_ask);

        Intent intent = getIntent();
        // Falls back to an empty intent so getIntExtra returns the default 0, the location
        // question.
        if (intent == null) {
            intent = new Intent();
        }

        int index = intent.getIntExtra("index", 0);
        // An index outside 0 to 4 throws ArrayIndexOutOfBoundsException here.
        AskItem item = askItems[index];

        ActionBar actionBar = j();
        if (actionBar != null) {
            actionBar.a(true);
            actionBar.a(item.titleRes);
        }

        View root = findViewById(R.id.root);
        assert root != null;
        TextView desc = root.findViewById(R.id.desc);
        View hadButton = root.findViewById(R.id.btn_had);
        View hasNotButton = root.findViewById(R.id.btn_has_not);
        desc.setText(item.descriptionRes);
        // Each lambda captures the selected item, so each button reports that entry's code.
        hadButton.setOnClickListener(v -> onHadClicked(item, v));
        hasNotButton.setOnClickListener(v -> onHasNotClicked(item, v));
    }

    private void onHadClicked(AskItem item, View v) {
        startActivity(CommonSimulateResultActivity.createIntentForCode(getApplication(), item.hadResult));
        finish();
    }

    private void onHasNotClicked(AskItem item, View v) {
        startActivity(CommonSimulateResultActivity.createIntentForCode(getApplication(), item.hasNotResult));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

}
