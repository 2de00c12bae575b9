package freemodedata;

/**
 * The free-mode server's answer: code 0 is success.
 */
public class FreeModeResponse {
    public int code;
}
