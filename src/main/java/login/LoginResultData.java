package login;

/**
 * What went wrong in a failed login.
 */
public class LoginResultData {
}
