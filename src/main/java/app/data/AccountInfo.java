package app.data;

/**
 * The account details that the music server returns.
 */
public class AccountInfo {
}
