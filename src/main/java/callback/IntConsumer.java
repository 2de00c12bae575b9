package callback;

/**
 * Receives one value.
 */
public interface IntConsumer<T> {
    void accept(T value);
}
