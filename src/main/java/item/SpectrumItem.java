package item;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A decoration of a circular spectrum at one angle that drifts outward from the circle towards
 * its outer limit and then starts again at the circle.
 */
public abstract class SpectrumItem {
    private static final float STEP = 1f;

    protected float angle;
    protected float distance;
    protected float startRadius;
    protected float maxRadius;

    public void reset(float angle, float radius, float maxRadius) {
        this.angle = angle;
        this.startRadius = radius;
        this.distance = radius;
        this.maxRadius = maxRadius;
    }

    /**
     * Follows a circle whose radius changed: the item keeps its distance beyond the circle.
     */
    public void update(float centerX, float centerY, float radius) {
        distance += radius - startRadius;
        startRadius = radius;
    }

    public void animate(float centerX, float centerY, float radius) {
        distance += STEP;
        if (distance > maxRadius) {
            distance = radius;
        }
    }

    protected float x(float centerX, float r) {
        return (float) (centerX + r * Math.cos(Math.toRadians(angle)));
    }

    protected float y(float centerY, float r) {
        return (float) (centerY + r * Math.sin(Math.toRadians(angle)));
    }

    public abstract void draw(Canvas canvas, Paint paint, float centerX, float centerY);
}
