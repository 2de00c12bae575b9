/*
 * Builds the default toast: inflates toast_tips, sets a short duration and bottom gravity, and
 * writes msg into its text view. The y offset is 50 above the configured bottom margin, so a
 * margin of 30 gives 80. Returns null when the toast has no view, which ToastUtil treats as
 * nothing to show.
 */
package app.playback;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusiccarxsd.R;

import app.host.AccountManagerKt;

public final class DefaultToastFactory {

    @Nullable
    public static Toast createToast(ToastUtil.ToastFactory toastFactory, @NonNull Context context, @Nullable String msg) {
        View view = View.inflate(context, R.layout.toast_tips, null);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM, 0, AccountManagerKt.displayConfig.getBottomMargin() + 50);

        View toastView = toast.getView();
        if (toastView == null) {
            return null;
        }

        TextView tvToastTips = toastView.findViewById(R.id.tv_toast_tips);
        tvToastTips.setText(msg);

        return toast;
    }
}
