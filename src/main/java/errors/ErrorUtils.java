package errors;

/**
 * Turns the code of a failed request into the error a page shows: 1 for no network (a negative
 * code), 2 for a failure the server reported.
 */
public class ErrorUtils {

    public static int mapErrorCode(int code) {
        return code < 0 ? 1 : 2;
    }
}
