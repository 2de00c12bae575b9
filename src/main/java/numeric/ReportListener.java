package numeric;

/**
 * Turns the numbers of reports into whole numbers: a float is rounded to the nearest int.
 */
public final class ReportListener {
    public static final ReportListener INSTANCE = new ReportListener();

    private ReportListener() {
    }

    public int convert(float value) {
        return Math.round(value);
    }

    public int convert(int value) {
        return value;
    }
}
