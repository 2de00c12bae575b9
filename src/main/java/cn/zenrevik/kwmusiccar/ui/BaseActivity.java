/*
 * Base activity that, on each touch, first clears focus and hides the soft keyboard when a press
 * lands outside the focused EditText, then lets the app host decide how the event reaches normal
 * dispatch. It forwards start, stop and destroy to the host's activity lifecycle and passes
 * low-memory and trim-memory callbacks to MemoryManager. At creation it locks the orientation from
 * the device's vertical-screen setting, unless the device skips orientation.
 */
package cn.zenrevik.kwmusiccar.ui;

import logging.Logger;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.zenrevik.base.util.DeviceUtils;

import app.host.AccountManagerKt;

import memory.MemoryManager;

public class BaseActivity extends AppCompatActivity {

    /**
     * Reused on every ACTION_DOWN so that no Rect is allocated per touch. It is only read inside
     * interceptEditText.
     */
    private Rect editTextBounds = new Rect();

    private void interceptEditText(MotionEvent ev) {
        // When the host wants the EditText to keep focus, nothing here runs and touches pass
        // through unchanged.
        if (AccountManagerKt.appHost.keepsEditTextFocus()) {
            return;
        }
        View view = getCurrentFocus();
        if(view == null) {
            return;
        }
        // Only the initial press is checked, so a drag that starts inside the field and moves out
        // of it does not clear focus.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (view instanceof EditText) {
                // Touching outside the focused EditText clears its focus and hides the keyboard
                try {
                    view.getGlobalVisibleRect(editTextBounds);
                    // Both the bounds and the touch point are absolute coordinates rather than
                    // view-relative ones, so they can be compared directly.
                    if (!editTextBounds.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        view.clearFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                    }
                } catch (Exception ex) {
                    Logger.error("applog", "interceptEditText error " + ex.getMessage());
                }
            }

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check runs first and never consumes the event. The host receives the
        // activity, the event and a lambda that calls the framework dispatch, and the host's
        // return value is what reports the event as handled.
        interceptEditText(ev);
        return AccountManagerKt.appHost.dispatchTouchEvent(this, ev, (e) -> super.dispatchTouchEvent(e));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Devices that skip orientation keep whatever the manifest or system chooses.
        if (!DeviceUtils.skipsOrientation()) {
            applyScreenOrientation();
        }
    }


    @Override
    protected void onDestroy() {
        // Memory cleanup runs before super.onDestroy, while the host's destroyed callback runs
        // after it.
        MemoryManager.onDestroy(this);
        super.onDestroy();
        AccountManagerKt.appHost.getActivityLifecycle().onDestroyed(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        MemoryManager.onLowMemory(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AccountManagerKt.appHost.getActivityLifecycle().onStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AccountManagerKt.appHost.getActivityLifecycle().onStopped(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        MemoryManager.onTrimMemory(this, level);
    }

    /**
     * Public so that callers can reapply it. It requests portrait when DeviceUtils reports a
     * vertical screen and landscape otherwise.
     */
    public void applyScreenOrientation() {
        if (DeviceUtils.isVerticalScreen()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
