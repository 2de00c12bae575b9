package observers;

/**
 * Hears the outcome of a payment made in the pay pages (WebEventType.PAY_STATE).
 */
public interface PayStateObserver {
    /**
     * What the user has paid for changed: prices and pay marks must be shown again.
     */
    void onPayStateChanged();

    /**
     * Paying for the item at position failed.
     */
    void onPayStateFailed(int position);
}
