package geometry;

import android.graphics.PointF;

/**
 * One band of a curved spectrum: its point on the outer curve (0) and on the inner one (1).
 */
public class CurveNode {
    public final PointF outer = new PointF();
    public final PointF inner = new PointF();

    public PointF getPoint(int which) {
        return which == 0 ? outer : inner;
    }
}
