/*
 * Contract for a cancellable account operation that reports its outcome to a LoginResultListener.
 */
package login;

public interface AccountRequest {

    void start(LoginResultListener dialogListener);

    void cancel();
}
