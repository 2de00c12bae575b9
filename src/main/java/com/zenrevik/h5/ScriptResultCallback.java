package com.zenrevik.h5;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * Receives the result of a script run in a web view.
 */
public interface ScriptResultCallback extends ValueCallback<String> {
}
