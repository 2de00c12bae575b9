package cn.zenrevik.changtingkit.verify;

/**
 * The seed and the flag of one of the parameter tables. The tables hand out their strings only
 * while the flags hold their signs; this flag is negative, as the tables' "< 0" and "<= 0" gates
 * on it expect.
 */
public class VerifyConstants {
    public static int seed = 785;

    public static int getVerifyFlag() {
        return seed ^ 0xfffffc00;
    }
}
