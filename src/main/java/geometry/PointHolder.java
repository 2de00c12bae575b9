/*
 * Its coordinates are overwritten in place by set, so one instance can be reused across
 * calculations.
 */
package geometry;

/**
 * A reusable point.
 */
public class PointHolder {
    private float x;
    private float y;

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
