package sdkhandler;

import androidx.annotation.NonNull;

import sdkmodel.EventModel;

/**
 * Handles an event of the car SDK.
 */
public interface EventHandler {
    void handle(@NonNull EventModel eventModel);
}
