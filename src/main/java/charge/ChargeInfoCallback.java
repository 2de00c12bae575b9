package charge;

/**
 * Receives the outcome of a charge or membership request and its data (null on failure).
 */
public interface ChargeInfoCallback<T> {
    void onResult(ChargeInfoResult result, T data);
}
