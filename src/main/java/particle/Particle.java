package particle;

import android.graphics.Canvas;

/**
 * A small point of light of the spectrum that lives for its duration and then starts again.
 */
public interface Particle {
    void setColor(int color);

    void setDuration(int durationMillis);

    /**
     * Moves the particle one frame on.
     */
    void update();

    void draw(Canvas canvas);
}
