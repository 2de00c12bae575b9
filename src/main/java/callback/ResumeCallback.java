package callback;

/**
 * Told when a paused player is ready to go on.
 */
public interface ResumeCallback {
    void onReady();
}
