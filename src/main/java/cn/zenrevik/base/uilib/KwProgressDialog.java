/*
 * The constructor builds the layout in code and sets it as the dialog's content: a horizontal row
 * with a stock ProgressBar and a TextView for the message. setMessage changes only that text.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;

/**
 * A dialog that shows a spinning progress and a message while something is under way.
 */
public class KwProgressDialog extends BaseDialog {
    private final TextView messageView;

    public KwProgressDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // The padding is 24 dp in pixels. It is reused as the gap between the spinner and the
        // message.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        content.addView(messageView);
        setContentView(content);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
