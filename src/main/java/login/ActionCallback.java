/*
 * Callback with start, finish, error and success hooks for one action.
 */
package login;

public interface ActionCallback {

    void onStart();

    void onFinish();

    void onError(String error);

    void onSuccess();
}
