package item;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A short line pointing away from the centre at the item's place.
 */
public class LineSpectrumItem extends SpectrumItem {
    private static final float LENGTH = 6f;

    @Override
    public void draw(Canvas canvas, Paint paint, float centerX, float centerY) {
        canvas.drawLine(x(centerX, distance), y(centerY, distance), x(centerX, distance + LENGTH),
                y(centerY, distance + LENGTH), paint);
    }
}
