/*
 * Shows the file operation step's screen and moves on to CommonAskActivity with code 3 when
 * continue is tapped.
 */
package com.prirara.mouse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import flyme.support.v7.app.ActionBar;

public class FileShowActivity extends BaseActivity {

    /**
     * Packs the permission name and three outcome flags under fixed keys; FilePermissionActivity
     * passes its results in this parameter order.
     */
    public static Intent createIntent(Context context, String permission,
                                      boolean copyFileSuccess, boolean accessFileSuccess, boolean deleteFileSuccess) {
        return new Intent(context, FileShowActivity.class)
                .putExtra("permission", permission)
                .putExtra("copyFileSuccess", copyFileSuccess)
                .putExtra("accessFileSuccess", accessFileSuccess)
                .putExtra("deleteFileSuccess", deleteFileSuccess);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_show);
        ActionBar actionBar = j();
        if (actionBar != null) {
            actionBar.a(true);
            actionBar.a(R.string.file_show_bar_title);
        }
        findViewById(R.id.btn_continue).setOnClickListener(this::onContinueClicked);
    }

    /**
     * Finishing after the start keeps this screen out of the back stack.
     */
    private void onContinueClicked(View view) {
        startActivity(CommonAskActivity.createIntent(getApplication(), 3));
        finish();
    }

    /**
     * The up arrow maps to a back press; everything else returns false.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
