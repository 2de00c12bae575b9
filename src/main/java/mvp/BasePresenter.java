package mvp;

import java.util.ArrayList;
import java.util.List;

import app.task.Cancelable;

/**
 * The base of the app's presenters: it reports to the attached view (V) while one is attached,
 * and cancels its open requests when the view goes. A view that is a LoadStateView also hears
 * when loading starts and when it fails.
 */
public class BasePresenter<V> {
    private V view;
    private final List<Cancelable> requests = new ArrayList<>();

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Drops the view and cancels the requests still open, so no result reaches a gone view.
     */
    public void detachView() {
        view = null;
        for (Cancelable request : requests) {
            request.cancel();
        }
        requests.clear();
    }

    /**
     * The attached view, or null when none is attached.
     */
    public V getView() {
        return view;
    }

    /**
     * Keeps a started request, to cancel it when the view goes.
     */
    protected void addRequest(Cancelable request) {
        if (request != null) {
            requests.add(request);
        }
    }

    protected void showLoading() {
        if (view instanceof LoadStateView) {
            ((LoadStateView) view).onLoading();
        }
    }

    /**
     * Tells the view that loading failed, with the request's code as an error type
     * (see toErrorState).
     */
    protected void showError(int code) {
        if (view instanceof LoadStateView) {
            ((LoadStateView) view).onLoadFailed(toErrorState(code));
        }
    }

    /**
     * The error type a view shows for a request's code: 3 no data, 2 the server could not be
     * reached (code 2, or 3003: the request failed on the way), 1 any other server error. Error
     * types map to themselves.
     */
    protected int toErrorState(int code) {
        if (code == 3) {
            return 3;
        }
        if (code == 2 || code == 3003) {
            return 2;
        }
        return 1;
    }

    /**
     * A view that shows a page's load state.
     */
    public interface LoadStateView {
        void onLoading();

        /**
         * errorType: 3 no data, 2 no network, anything else a server error.
         */
        void onLoadFailed(int errorType);
    }
}
