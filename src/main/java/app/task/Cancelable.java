package app.task;

/**
 * A started request that its caller can cancel.
 */
public interface Cancelable {
    void cancel();
}
