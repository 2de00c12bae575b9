package apibean;

/**
 * What the old sign-in sends to the account server.
 */
public class LoginCredentials {
}
