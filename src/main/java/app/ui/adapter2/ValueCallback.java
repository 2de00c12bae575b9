/*
 * Declares one callback taking an event string, a value and an int.
 */
package app.ui.adapter2;

public interface ValueCallback<T> {

    void accept(String event, T data, int type);
}
