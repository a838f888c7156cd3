package com.lanbevex.hml;

import android.content.Intent;
import android.graphics.Color;

import com.lanbevex.mu.BaseSplashActivity;

/**
 * The app's launcher: the splash images on a black background, then the permission gate.
 */
public class SplashActivity extends BaseSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.BLACK;
    }

    @Override
    public void onSplashStop() {
        startActivity(new Intent(this, StartActivity.class));
        finish();
    }
}
