/*
 * Silences text entry in a whole subtree. setSilence walks every descendant, enabling or disabling
 * each EditText it meets, then tells the optional listener.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A layout whose text fields can be silenced: while silent, every EditText inside is disabled, so
 * nothing can be typed.
 */
public class EditTextSilenceViewGroup extends FrameLayout {

    /**
     * Hears the layout turn silent or not.
     */
    public interface OnSilenceListener {
        void onSilenceChanged(boolean silent);
    }

    private OnSilenceListener silenceListener;

    public EditTextSilenceViewGroup(Context context) {
        super(context);
    }

    public EditTextSilenceViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds one listener at a time; null removes it.
     */
    public void setOnSilenceListener(OnSilenceListener listener) {
        silenceListener = listener;
    }

    public void setSilence(boolean silent) {
        setEditTextsEnabled(this, !silent);
        if (silenceListener != null) {
            // Called on every setSilence, even when the state does not change.
            silenceListener.onSilenceChanged(silent);
        }
    }

    private static void setEditTextsEnabled(ViewGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // An EditText is set and not descended into; other ViewGroups are walked recursively,
            // so fields nested at any depth are reached.
            if (child instanceof EditText) {
                child.setEnabled(enabled);
            } else if (child instanceof ViewGroup) {
                setEditTextsEnabled((ViewGroup) child, enabled);
            }
        }
    }
}
