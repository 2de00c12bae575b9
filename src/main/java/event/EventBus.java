package event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.zenrevik.base.thread.KwThreadPool;

/**
 * The app's message bus. Observers are attached under an event type (a constant of EventType or
 * WebEventType); post notifies every observer of a type on the main thread. Tasks can be posted to
 * the main thread, delayed, removed, or run on a worker thread.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Object, List<Object>> observers = new HashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * A unit of work; run calls call.
     */
    public abstract static class Task implements Runnable {
        public abstract void call();

        @Override
        public final void run() {
            call();
        }
    }

    /**
     * Called once for each observer of a type, with ob set to that observer.
     */
    public abstract static class TypedEventCallback<T> extends Task {
        public T ob;
    }

    public void attach(Object type, Object observer) {
        if (type == null || observer == null) {
            return;
        }
        synchronized (observers) {
            List<Object> list = observers.get(type);
            if (list == null) {
                list = new ArrayList<>();
                observers.put(type, list);
            }
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    public void detach(Object type, Object observer) {
        synchronized (observers) {
            List<Object> list = observers.get(type);
            if (list != null) {
                list.remove(observer);
            }
        }
    }

    /**
     * Notifies the observers attached at the time of the call; on the main thread it runs at
     * once, from another thread it is posted there.
     */
    @SuppressWarnings("unchecked")
    public <T> void post(Object type, final TypedEventCallback<T> callback) {
        final List<Object> targets;
        synchronized (observers) {
            List<Object> list = observers.get(type);
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        post(() -> {
            for (Object observer : targets) {
                callback.ob = (T) observer;
                callback.call();
            }
        });
    }

    /**
     * Like post, but the observers are called on a worker thread.
     */
    @SuppressWarnings("unchecked")
    public <T> void asyncNotify(Object type, final TypedEventCallback<T> callback) {
        final List<Object> targets;
        synchronized (observers) {
            List<Object> list = observers.get(type);
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        runAsync(() -> {
            for (Object observer : targets) {
                callback.ob = (T) observer;
                callback.call();
            }
        });
    }

    /**
     * Runs the task on the main thread: at once when called there, otherwise posted.
     */
    public void post(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public void postDelayed(int delayMillis, Runnable task) {
        mainHandler.postDelayed(task, delayMillis);
    }

    public void remove(Runnable task) {
        mainHandler.removeCallbacks(task);
    }

    public void runAsync(Runnable task) {
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, task);
    }
}
