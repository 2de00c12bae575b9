package callback;

/**
 * The result of a step that gives nothing back; methods of that kind return null.
 */
public final class Completion {
    private Completion() {
    }
}
