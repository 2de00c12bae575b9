package dotbar;

/**
 * One stop of a DotProgressBar: its place on the bar (progress, 0 to 100), the radius of its dot,
 * the label under it, the value it stands for and the text shown when it is chosen.
 */
public class DotPoint {
    private final float progress;
    private final float radius;
    private final String label;
    private final float value;
    private final String text;

    public DotPoint(float progress, float radius, String label, float value, String text) {
        this.progress = progress;
        this.radius = radius;
        this.label = label;
        this.value = value;
        this.text = text;
    }

    public float getProgress() {
        return progress;
    }

    public float getRadius() {
        return radius;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
