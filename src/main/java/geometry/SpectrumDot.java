package geometry;

/**
 * A dot that drifts outward from the spectrum's circle: its angle, distance from the centre,
 * speed, size and alpha.
 */
public class SpectrumDot {
    private final float angle;
    private final float radius;
    private float distance;
    private float speed;
    private int alpha = 255;

    public SpectrumDot(float angle, float distance, float radius) {
        this.angle = angle;
        this.distance = distance;
        this.radius = radius;
    }

    public float getAngle() {
        return angle;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Whether the dot is still inside the given distance from the centre.
     */
    public boolean isWithin(float maxDistance) {
        return distance <= maxDistance;
    }

    /**
     * Moves the dot outward by its speed, fading it as it nears maxDistance.
     */
    public void move(float maxDistance) {
        distance += speed;
        alpha = Math.max(0, Math.min(alpha, (int) (255 * (maxDistance - distance) / maxDistance)));
    }

    public float getRadius() {
        return radius;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
