package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

import java.util.Map;

/**
 * Minimal dialog contract: visibility, extras, a dismiss callback, show, and whether a sign-in
 * through it succeeded.
 */
public interface ShowableDialog {
    boolean isShowing();

    Map<String, String> getExtras();

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void show();

    /**
     * Whether the user signed in through the dialog.
     */
    boolean isLoginSucceeded();
}
