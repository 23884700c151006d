/*
 * Offers two buttons and turns the choice into a result screen from CommonSimulateResultActivity's
 * table. The can button requests code 10 and the can-not button code 11, and the screen then
 * closes.
 */
package com.prirara.mouse;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import flyme.support.v7.app.ActionBar;

public class DisguiseAskAppActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disguise_ask_app);
        ActionBar actionBar = j();
        if (actionBar != null) {
            actionBar.a(true);
            actionBar.a(R.string.disguise_ask_app_title);
        }

        View inflateRoot = findViewById(R.id.root);
        assert inflateRoot != null;

        View btnCan = inflateRoot.findViewById(R.id.btn_can);
        View btnCanNot = inflateRoot.findViewById(R.id.btn_can_not);

        btnCan.setOnClickListener(this::onCanClick);
        btnCanNot.setOnClickListener(this::onCanNotClick);
    }

    /**
     * Code 10 is the safe disguise entry of the result table; finishing keeps this question off
     * the back stack.
     */
    private void onCanClick(View view) {
        startActivity(CommonSimulateResultActivity.createIntentForCode(getApplication(), 10));
        finish();
    }

    private void onCanNotClick(View view) {
        startActivity(CommonSimulateResultActivity.createIntentForCode(getApplication(), 11));
        finish();
    }

    /**
     * The up arrow behaves as back; other items are not handled here.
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
