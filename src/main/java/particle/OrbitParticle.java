/*
 * Draws one point moving outward along a fixed ray from a centre, with position and transparency
 * computed from the clock on each update, so it loops with no stored state but its start time.
 * update must run before draw, which paints only the last computed point.
 */
package particle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

import java.util.Random;

/**
 * A particle that rises from the inner radius to the outer one at its angle, fading out, over its
 * duration, and then starts again from the inner radius.
 */
public class OrbitParticle implements Particle {
    private final float innerRadius;
    private final float outerRadius;
    private final float centerX;
    private final float centerY;
    private final double radians;
    private final Paint paint;
    private final long start;
    private int color;
    private int duration = 1000;
    private float x;
    private float y;
    private int alpha;

    public OrbitParticle(float innerRadius, float outerRadius, float centerX, float centerY, float angle, Paint paint,
            Random random) {
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
        this.centerX = centerX;
        this.centerY = centerY;
        this.radians = Math.toRadians(angle);
        this.paint = paint;
        // Backdating the start by up to 999 ms puts particles made together at different phases.
        this.start = SystemClock.uptimeMillis() - random.nextInt(1000);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void setDuration(int durationMillis) {
        // A zero duration would make the modulo in update divide by zero.
        this.duration = Math.max(1, durationMillis);
    }

    @Override
    public void update() {
        // Example: duration 1000 and 2250 ms elapsed give progress 0.25 and alpha 191.
        float progress = ((SystemClock.uptimeMillis() - start) % duration) / (float) duration;
        float r = innerRadius + (outerRadius - innerRadius) * progress;
        x = (float) (centerX + r * Math.cos(radians));
        y = (float) (centerY + r * Math.sin(radians));
        alpha = (int) (255 * (1 - progress));
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(color);
        // setAlpha comes after setColor because setColor also sets the alpha from color.
        paint.setAlpha(alpha);
        canvas.drawPoint(x, y, paint);
    }
}
