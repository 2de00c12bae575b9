package reporter;

import logging.KeyValueStore;
import sdkmodel.EventModel;

/**
 * Writes the car SDK's events to the app's log store.
 */
public class EventReporter {

    public static void report(EventModel eventModel) {
        KeyValueStore.info("EventReporter", String.valueOf(eventModel));
    }
}
