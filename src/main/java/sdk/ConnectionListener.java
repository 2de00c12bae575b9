package sdk;

/**
 * Hears the connection to the app's SDK service come and go.
 */
public interface ConnectionListener {
    void onConnectionChanged(boolean connected);
}
