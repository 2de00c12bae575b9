/*
 * Builds its view in onCreate from the simple-dialog layout: it hides the title, fills in the
 * message and the fixed confirm and cancel labels, and wires both buttons to dismiss and then
 * notify the listener. Night and day colours come from the theme-change listener, which is also
 * run once at creation.
 */
package feedback;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.ui.dialog.ThemeDialog;
import cn.zenrevik.kwmusiccarxsd.R;
import theme.ThemeManager;

/**
 * A message with a confirm and a cancel button; the listener hears which one was tapped, and
 * the dialog closes either way.
 */
public class ConfirmDialog extends ThemeDialog {

    /**
     * Hears the two buttons.
     */
    public interface Listener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /**
     * Read only in onCreate, so it must be set before the dialog is first created for it to show.
     */
    private String message;
    /**
     * Read when a button is tapped, so it may be set or replaced after showing; when it is null a
     * tap only dismisses.
     */
    private Listener listener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple);
        TextView titleView = findViewById(R.id.tv_title);
        TextView messageView = findViewById(R.id.tv_desc);
        TextView positiveView = findViewById(R.id.btn_positive);
        TextView negativeView = findViewById(R.id.btn_negative);
        ViewUtils.setVisibility(android.view.View.GONE, titleView);
        ViewUtils.setText(message, messageView);
        ViewUtils.setText(R.string.dialog_confirm, positiveView);
        ViewUtils.setText(R.string.dialog_cancel, negativeView);
        positiveView.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the listener receives a dialog
            // that is already closed.
            dismiss();
            if (listener != null) {
                listener.onConfirm(this);
            }
        });
        negativeView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel(this);
            }
        });
        // The message and confirm text take the primary text colour of the mode, and the cancel
        // text takes the c2 variant.
        setThemeChangeListener(isNight -> {
            ViewUtils.setBackgroundResource(isNight ? R.drawable.shap_black_dialog : R.drawable.shap_white_dialog,
                    findViewById(R.id.dlg_content));
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isNight ? R.color.deep_text : R.color.shallow_text),
                    messageView, positiveView);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isNight ? R.color.deep_text_c2 : R.color.shallow_text_c2),
                    negativeView);
        });
        // Called after the listener is set, so the current mode's colours are applied at creation
        // and not only on a later theme change.
        applyTheme();
    }
}
