package com.prirara.mouse;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.prirara.mouse.util.StatusBarHelper;

import flyme.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: the app's light theme wants dark status bar icons.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarDarkMode(this, true);
    }
}
