package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccarxsd.R;
import theme.ThemeManager;

/**
 * Shows the app's dialogs.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    /**
     * Shows a dialog with a title (none when empty), a message and two buttons, which hand their
     * DialogInterface.BUTTON_ constant to the listener. Its dlg_root, hidden at first, can take
     * more content.
     */
    public static Dialog showSimpleWhiteDialog(Activity activity, String title, String message, String positive,
            String negative, DialogInterface.OnClickListener listener) {
        ThemeDialog dialog = new ThemeDialog(activity);
        dialog.setContentView(R.layout.dialog_simple);
        TextView titleView = dialog.findViewById(R.id.tv_title);
        TextView messageView = dialog.findViewById(R.id.tv_desc);
        TextView positiveView = dialog.findViewById(R.id.btn_positive);
        TextView negativeView = dialog.findViewById(R.id.btn_negative);
        ViewUtils.setText(title, titleView);
        ViewUtils.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE, titleView);
        ViewUtils.setText(message, messageView);
        ViewUtils.setText(positive, positiveView);
        ViewUtils.setText(negative, negativeView);
        positiveView.setOnClickListener(v -> listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        negativeView.setOnClickListener(v -> listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        dialog.setThemeChangeListener(isNight -> {
            ViewUtils.setBackgroundResource(isNight ? R.drawable.shap_black_dialog : R.drawable.shap_white_dialog,
                    dialog.findViewById(R.id.dlg_content));
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isNight ? R.color.deep_text : R.color.shallow_text),
                    titleView, messageView);
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(isNight ? R.color.deep_text_c2 : R.color.shallow_text_c2),
                    negativeView);
        });
        dialog.applyTheme();
        dialog.show();
        return dialog;
    }
}
