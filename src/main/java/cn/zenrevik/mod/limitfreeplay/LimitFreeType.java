package cn.zenrevik.mod.limitfreeplay;

/**
 * How a limit-free song is limited. A limit type other than these is a limit in time.
 */
public enum LimitFreeType {
    /**
     * Free for a number of plays.
     */
    TYPE_NUM(1);

    private final int value;

    LimitFreeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
