package pay;

import org.json.JSONObject;

/**
 * Hears the pay flow of a web pay page (EventType.PAY).
 */
public interface PayCallback {
    /**
     * The pay flow finished; msg "pay" means paid.
     */
    void onPayResult(String msg);

    void onPayCancel();

    /**
     * The pay flow needs a signed-in user; source is what the login dialog reports.
     */
    void onPayLogin(String source, String callId);

    /**
     * The page asks to open a URL or app scheme.
     */
    void onOpenUrl(String url);

    /**
     * The page asks to open the app with this package name.
     */
    void onOpenApp(String packageName);

    /**
     * The pay (or login) result as JSON.
     */
    void onPayResult(JSONObject result, boolean success);

    /**
     * A payment by scanning a code on another device finished.
     */
    void onScanPayFinished(String deviceId);
}
