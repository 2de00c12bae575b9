package api;

/**
 * A registration or request about chapters that can be cancelled.
 */
public interface ChapterSubscription {
    void cancel();
}
