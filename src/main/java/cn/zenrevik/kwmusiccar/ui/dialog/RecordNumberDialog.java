/*
 * Dialog that shows a QR image loaded from a drawable beside record-number text, styled for the
 * deep or shallow theme. It closes through the close icon or the positive button area, which is
 * labelled with the dialog_close string. The constructor sets it cancelable but not closable by
 * touching outside. onCreate then turns outside touches back on, so once created, a tap outside
 * also closes it. The dismiss and show listeners it registers on itself do nothing.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;

import theme.ThemeManager;

import image.ImageLoader;

import app.imagerequest.ImageRequestManager;

public class RecordNumberDialog extends BaseDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener {


    private Context context;
    private RelativeLayout rootLayout;
    private TextView recordNumberView;
    private TextView negativeButton;
    private View positiveLayout;
    private TextView positiveButton;
    private ImageView qrImage;
    private ImageView closeButton;
    private View coverView;

    public RecordNumberDialog(@NonNull Context context) {
        // KwDialog is the default style when no theme resource is given.
        this(context, R.style.KwDialog);
    }

    public RecordNumberDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setCancelable(true);
        // onCreate later sets this to true, so this false holds only until the dialog is created.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close icon and the positive layout get this listener. negativeButton is styled
        // but has no click handler here.
        if (id == R.id.btn_positive_layout || id == R.id.iv_back_close) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_record_num_qr);
        // The QR load uses the default image options with override(100) applied.
        KwRequestOptions kwRequestOptions = ImageLoader.defaultOptions().override(100).build();
        // Falls back to the application instance when no context was stored, so the image loader
        // always gets a context.
        Context context = this.context == null ? KwApp.getInstance() : this.context;
        ImageRequestManager imageLoader = ImageLoader.with(context);
        rootLayout = findViewById(R.id.rl_bg);
        recordNumberView = findViewById(R.id.tv_record_number_qr);
        negativeButton = findViewById(R.id.btn_nagetive);
        closeButton = findViewById(R.id.iv_back_close);
        positiveLayout = findViewById(R.id.btn_positive_layout);
        positiveButton = findViewById(R.id.btn_positive);
        qrImage = findViewById(R.id.iv_record_number_qr);

        imageLoader.load(R.drawable.record_number_qr).apply(kwRequestOptions).into(qrImage);
        // The listener goes on the positive layout, not on positiveButton itself, so the whole
        // layout area closes the dialog.
        ViewUtils.setOnClickListener(this, closeButton, positiveLayout);
        ViewUtils.setText(R.string.dialog_close, positiveButton);
        setOnDismissListener(this);
        setOnShowListener(this);
        setCanceledOnTouchOutside(true);
        coverView = findViewById(R.id.cover_restriction);

        // The theme is applied last, after every view it styles has been looked up.
        applyTheme();
    }

    @Override
    public void applyTheme() {
        // Each call reads the current mode, so calling applyTheme again restyles for the latest
        // theme. Only the root background, the record-number text and negativeButton change.
        boolean isNight = ThemeManager.getInstance().isDeepMode();
        if (isNight) {
            Drawable d = ThemeManager.getInstance().getDrawable(R.drawable.shap_black_dialog);
            ViewUtils.setBackground(d, rootLayout);
            int color = ThemeManager.getInstance().getColor(R.color.text_color);
            ViewUtils.setTextColor(color, recordNumberView);
            color = ThemeManager.getInstance().getColor(R.color.deep_text_c2);
            ViewUtils.setTextColor(color, negativeButton);
            d = ThemeManager.getInstance().getDrawable(R.drawable.bg_simple_black_button_left);
            ViewUtils.setBackground(d, negativeButton);
        } else {
            Drawable d = ThemeManager.getInstance().getDrawable(R.drawable.shap_white_dialog);
            ViewUtils.setBackground(d, rootLayout);
            int color = ThemeManager.getInstance().getColor(R.color.black);
            ViewUtils.setTextColor(color, recordNumberView);
            color = ThemeManager.getInstance().getColor(R.color.shallow_text_c2);
            ViewUtils.setTextColor(color, negativeButton);
            d = ThemeManager.getInstance().getDrawable(R.drawable.bg_simple_black_button_left_white);
            ViewUtils.setBackground(d, negativeButton);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onShow(DialogInterface dialog) {
    }
}
