package mvpview;

/**
 * The view of a presenter.
 */
public interface MvpView {
}
