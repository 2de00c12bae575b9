/*
 * Handler that holds its listener only through a WeakReference and forwards each message to it
 * while the listener is still reachable. Once the listener has been collected, messages are
 * dropped without notice. The caller must keep its own strong reference to the listener for
 * messages to keep arriving.
 */
package app.playback;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakRefHandler extends Handler {

    private WeakReference<WeakMessageListener> listenerRef;

    public WeakRefHandler(WeakMessageListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        WeakMessageListener listener = listenerRef.get();
        if (listener != null) {
            listener.handleMessage(msg);
        }
    }

    public interface WeakMessageListener {
        void handleMessage(Message msg);
    }
}
