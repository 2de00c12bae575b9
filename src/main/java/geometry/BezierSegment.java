package geometry;

/**
 * The two control points of one cubic Bezier segment.
 */
public class BezierSegment {
    public float x1;
    public float y1;
    public float x2;
    public float y2;

    public BezierSegment(float x1, float y1, float x2, float y2) {
        set(x1, y1, x2, y2);
    }

    public void set(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }
}
