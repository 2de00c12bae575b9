package errors;

/**
 * Turns the code of a failed request into the error a page shows, as the pages' presenters do
 * (mvp.BasePresenter.toErrorState): 2 for no network (3003, the request failed on the way to the
 * server), 1 for a failure the server reported.
 */
public class ErrorUtils {

    public static int mapErrorCode(int code) {
        return code == 3003 ? 2 : 1;
    }
}
