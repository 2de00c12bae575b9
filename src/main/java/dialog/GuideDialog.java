package dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.zenrevik.kwmusiccar.ui.dialog.BaseDialog;
import cn.zenrevik.kwmusiccarxsd.R;
import image.ImageLoader;

/**
 * The pop-up picture of a guide bar, with a close button.
 */
public class GuideDialog extends BaseDialog {
    private View.OnClickListener closeClickListener;

    public GuideDialog(Context context, String imagePath) {
        super(context);
        setContentView(R.layout.dialog_guide);
        ImageView image = findViewById(R.id.iv_guide);
        ImageLoader.with(context).load(imagePath).into(image);
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (closeClickListener != null) {
                closeClickListener.onClick(v);
            }
            dismiss();
        });
    }

    /**
     * Hears the close button before the dialog goes.
     */
    public void setOnCloseClickListener(View.OnClickListener listener) {
        this.closeClickListener = listener;
    }
}
