package range;

/**
 * The floats from start (included) up to end (left out).
 */
public final class FloatRange {
    private final float start;
    private final float end;

    private FloatRange(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public static FloatRange of(float start, float end) {
        return new FloatRange(start, end);
    }

    public boolean contains(float value) {
        return value >= start && value < end;
    }
}
