/*
 * Draws the item as a 60-degree arc of a circle arcSize pixels wide, centred at the item's current
 * distance along its angle.
 */
package item;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * An arc of arcSize pixels across, drawn centred on the item's place.
 */
public class CircleSpectrumItem extends SpectrumItem {
    private final int arcSize;
    private final RectF bounds = new RectF();

    public CircleSpectrumItem(int arcSize) {
        this.arcSize = arcSize;
    }

    @Override
    public void draw(Canvas canvas, Paint paint, float centerX, float centerY) {
        float x = x(centerX, distance);
        float y = y(centerY, distance);
        float half = arcSize / 2f;
        bounds.set(x - half, y - half, x + half, y + half);
        // The sweep starts 30 degrees before the angle so that it is centred on it: angle 90 spans
        // 60 to 120 degrees.
        canvas.drawArc(bounds, angle - 30, 60, false, paint);
    }
}
