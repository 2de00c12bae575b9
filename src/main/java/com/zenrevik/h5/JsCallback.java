package com.zenrevik.h5;

import org.json.JSONObject;

/**
 * Receives what a web page's script hands to the app through the bridge.
 */
public interface JsCallback {
    /**
     * A JSON message from the page; its "action" says what the page asks for.
     */
    void onCallback(JSONObject json);

    /**
     * A named event from the page, such as "hideloading".
     */
    void onJsEvent(String event);
}
