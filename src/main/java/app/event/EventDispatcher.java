package app.event;

import logging.Logger;

/**
 * Dispatches the host's events; this app's host keeps no listeners, so an event is only logged.
 */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        Logger.debug("EventDispatcher", "post " + event);
    }
}
