/*
 * Receives a single result carrying a success flag, token, username and error data.
 */
package login;

public interface LoginResultListener {

    void onResult(boolean success, String token, String username, LoginResultData error);
}
