package registry;

import event.EventBus;

/**
 * The audiobook side's observers, kept on the app's EventBus under ObserverEvents keys.
 */
public final class ObserverManager {
    private static final ObserverManager INSTANCE = new ObserverManager();

    private ObserverManager() {
    }

    public static ObserverManager getInstance() {
        return INSTANCE;
    }

    public void attach(ObserverEvents event, Object observer) {
        EventBus.getInstance().attach(event, observer);
    }

    public void detach(ObserverEvents event, Object observer) {
        EventBus.getInstance().detach(event, observer);
    }

    /**
     * Calls callback once for each observer of event, on the main thread.
     */
    public <T> void post(ObserverEvents event, EventBus.TypedEventCallback<T> callback) {
        EventBus.getInstance().post(event, callback);
    }
}
