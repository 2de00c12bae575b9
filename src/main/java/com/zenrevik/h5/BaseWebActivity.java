package com.zenrevik.h5;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import logging.Logger;

/**
 * Base of the activities that show a web page. It gives them hooks into creation and state
 * saving, and a log of their start-up steps.
 */
public abstract class BaseWebActivity extends AppCompatActivity {
    private static final String TAG = "BaseWebActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAppInit(savedInstanceState);
    }

    /**
     * Called right after the activity is created, before the page builds its views.
     */
    protected void onAppInit(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        onSaveState(outState);
    }

    /**
     * Called when the activity saves its state.
     */
    protected void onSaveState(Bundle outState) {
    }

    /**
     * Logs one step of the page's start-up.
     */
    protected void logStep(String step) {
        Logger.info(TAG, getClass().getSimpleName() + " step:" + step);
    }
}
