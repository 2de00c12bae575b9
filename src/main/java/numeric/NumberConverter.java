/*
 * Passes float and int values through ReportListener.INSTANCE.convert and returns the int that
 * call yields.
 */
package numeric;

public final class NumberConverter {

    public static final int floatToInt(float f) {
        return ReportListener.INSTANCE.convert(f);
    }

    public static final int normalizeInt(int i) {
        return ReportListener.INSTANCE.convert(i);
    }
}
