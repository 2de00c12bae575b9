package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.DialogInterface;

import java.util.Map;

/**
 * Minimal dialog contract: visibility, extras, a dismiss callback and show.
 */
public interface ShowableDialog {
    boolean isShowing();

    Map<String, String> getExtras();

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void show();
}
