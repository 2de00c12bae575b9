package cn.zenrevik.commercialization;

/**
 * The places in the app where an ad can show; the code names the place to the ad server.
 */
public enum AdType {
    HOME_BANNER(1),
    VIP_BANNER(2);

    private final int code;

    AdType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
