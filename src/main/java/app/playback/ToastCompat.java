/*
 * Wraps the internal handler of an android.widget.Toast so that exceptions thrown while it
 * processes messages are swallowed. The static block looks up the hidden mTN field and its
 * mHandler field by reflection once. hookToast then replaces that handler with a SafeToastHandler
 * that forwards to the original. If any reflection step fails, the toast is left unchanged.
 */
package app.playback;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastCompat {
    private static Field toastTnField;
    private static Field toastHandlerField;

    static {
        // A failure here leaves one or both fields null. hookToast then throws inside its own try
        // and does nothing.
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);
            toastHandlerField = toastTnField.getType().getDeclaredField("mHandler");
            toastHandlerField.setAccessible(true);
        } catch (Exception ex) {
        }
    }

    public static void hookToast(Toast toast) {
        try {
            Object tn = toastTnField.get(toast);
            Handler originHandler = (Handler) toastHandlerField.get(tn);
            // ToastUtil.showToastView calls this before show(), so the wrapper is in place when
            // the toast's messages are handled.
            toastHandlerField.set(tn, new SafeToastHandler(originHandler));
        } catch (Exception ignore) {
        }
    }

    private static class SafeToastHandler extends Handler {
        private Handler originHandler;

        public SafeToastHandler(Handler handler) {
            originHandler = handler;
        }

        /**
         * Catches anything the base dispatch throws, including exceptions escaping handleMessage
         * below.
         */
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            }catch (Exception e){

            }
        }

        /**
         * Runs the original handler's logic for each message through this handler. An exception
         * thrown there is dropped.
         */
        @Override
        public void handleMessage(Message msg) {
            try {
                originHandler.handleMessage(msg);
            } catch (Exception e) {

            }
        }
    }

}
