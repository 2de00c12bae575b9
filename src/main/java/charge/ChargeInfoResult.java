package charge;

/**
 * The outcome of a charge or membership request: code 200 is success.
 */
public class ChargeInfoResult {
    public final int code;
    public final String message;

    public ChargeInfoResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
