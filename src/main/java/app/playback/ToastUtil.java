/*
 * Central toast entry points. Plain toasts go through two replaceable static hooks, set by default
 * to instances that delegate to ToastShowChecker and DefaultToastFactory. showCondition decides
 * whether a toast may show and toastFactory builds it. showToastView then shows the toast,
 * wrapping its handler on API 25 and later. showCustomToast instead shows a full-screen dialog on
 * the top activity, dismissed after a delay or on tap, and the post methods defer showToastNow
 * through EventBus.
 */
package app.playback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;

import event.EventBus;
import theme.ThemeManager;

public class ToastUtil {

    public interface ToastClickListener {
        void onClick(View v);
    }

    public interface ToastShowCondition {
        /**
         * 要求 toast 开关打开，且主界面正在显示或 isForce 为 true
         *
         * @param isForce 是否是强制显示toast
         * @return 是否允许显示
         */
        default boolean isAllowed(boolean isForce) {
            // The default delegates to ToastShowChecker. To change the rule, assign a
            // showCondition that overrides this method.
            return ToastShowChecker.isToastAllowed(ToastUtil.ToastShowCondition.this, isForce);
        }
    }

    public interface ToastFactory {

        /**
         * 做toast的创建实现
         *
         * @param context 创建所需要的上下文 不能为null
         * @param msg     对应的文本字符串
         * @return 返回toast实例, 为null时不会进行后续显示操作.
         */
        @Nullable
        default Toast createToast(@NonNull Context context, @Nullable String msg) {
            // The default delegates to DefaultToastFactory. A replacement factory that returns
            // null suppresses the toast.
            return DefaultToastFactory.createToast(ToastUtil.ToastFactory.this, context, msg);
        }
    }

    /**
     * Any exception thrown by show() is dropped, so a toast that cannot appear is lost without
     * notice.
     */
    public static void showToastView(Toast toast) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
            ToastCompat.hookToast(toast);
        }
        //API 25 及以上替换 toast 内部 Handler 以捕获显示时的异常
        try {
            toast.show();
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * With a context and a factory, the toast is shown directly, but only if the condition allows
     * a non-forced toast. A null context or factory falls back to postToast, which forces display,
     * so in that case the foreground check does not apply.
     */
    public static void showToast(final Context context, final String msg) {
        // 创建toast 的实现将可以由 外部设置做相应实现
        if (context != null && toastFactory != null) {
            if (showCondition != null && !showCondition.isAllowed(false)) {
                return;
            }
            Toast toast = toastFactory.createToast(context, msg);
            if (toast != null) {
                showToastView(toast);
            }
        } else {
            postToast(msg);
        }
    }

    /**
     * A null showCondition allows every toast. The toast is built with the application instance as
     * context, so no activity is needed.
     */
    public static void showToastNow(String msg, boolean isForce) {
        if (showCondition == null || showCondition.isAllowed(isForce)) {
            if (toastFactory == null) {
                return;
            }
            Toast toast = toastFactory.createToast(KwApp.getInstance(), msg);
            if (toast != null) {
                showToastView(toast);
            }
        }
    }

    /**
     * 是否显示toast 的条件
     */
    public static ToastShowCondition showCondition = new ToastShowCondition(){};

    /**
     * Toast 的创建过程, 在外部重新设置此处实现, 可以达到自定义显示的目的
     */
    public static ToastFactory toastFactory = new ToastFactory() {};


    /**
     * Acts only while the activity is alive and the dialog is still showing. The delayed timer,
     * the outer tap and the content tap can all call this, and only the first call dismisses.
     */
    private static void dismissSafely(Dialog dialog, Activity activity) {
        if (dialog == null) {
            return;
        }
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows msg in a full-screen transparent dialog on the top activity, themed for the current
     * mode, and dismisses it after delayTime. The unit of delayTime is whatever
     * EventBus.postDelayed uses. A tap on the layout dismisses it. With a listener, a tap on the
     * content box runs the listener and then dismisses. showCondition is not consulted.
     */
    public static void showCustomToast(int delayTime, String msg, ToastClickListener listener) {
        final Activity activity = ParamCallback.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        LayoutInflater inflater = (activity).getLayoutInflater();
        final View layout = inflater.inflate(R.layout.custom_toast_layout, null);

        TextView text_message = layout.findViewById(R.id.text_message);
        text_message.setText(msg);
        RelativeLayout rl_content = layout.findViewById(R.id.rl_content);
        ImageView img_right = layout.findViewById(R.id.img_right);
        TextView text_setting = layout.findViewById(R.id.text_setting);

        // The light theme uses the shallow text colour, the white toast background and the black
        // icon variant. The deep theme uses the deep colour, the default toast background and the
        // white icon variant.
        if (!ThemeManager.getInstance().isDeepMode()) {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.shallow_text_c1),
                    text_message
                    , text_setting);
            ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_toast_white), rl_content);
            ViewUtils.setImageResource(R.drawable.traffic_right_icon_black_alpha, img_right);
        } else {
            ViewUtils.setTextColor(ThemeManager.getInstance().getColor(R.color.deep_text_c1),
                    text_message
                    , text_setting);
            ViewUtils.setBackground(ThemeManager.getInstance().getDrawable(R.drawable.shape_bg_toast), rl_content);
            ViewUtils.setImageResource(R.drawable.traffic_right_icon_white_apha, img_right);
        }

        final Dialog dialog = new Dialog(activity, R.style.TransparentDialog);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        // set window params
        Window w = dialog.getWindow();
        // Stretching the window to MATCH_PARENT in both directions makes the inflated layout cover
        // the screen, so its click listener catches taps outside the content box.
        if (w != null) {
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            w.setAttributes(lp);
        }

        dialog.show();

        // The timer runs even if a tap has already closed the dialog, and dismissSafely then does
        // nothing.
        EventBus.getInstance().postDelayed(delayTime,
                () -> dismissSafely(dialog, activity)
        );

        layout.setOnClickListener(v -> dismissSafely(dialog, activity));

        if (listener != null) {
            rl_content.setOnClickListener((view) -> {
                listener.onClick(view);
                dismissSafely(dialog, activity);
            });
        }
    }

    /**
     * Runs showToastNow later through EventBus, passing the caller's isForce.
     */
    public static void postShowToast(final String msg, final boolean isForce) {
        EventBus.getInstance().post(() -> showToastNow(msg, isForce));
    }

    /**
     * Always forced, so it shows even when the main activity is not showing, though the preference
     * switch still applies.
     */
    public static void postToast(String msg) {
        EventBus.getInstance().post(() -> ToastUtil.showToastNow(msg, true));
    }


}
