package common;

/**
 * The result of a callback that gives nothing back.
 */
public final class Empty {
    private Empty() {
    }
}
