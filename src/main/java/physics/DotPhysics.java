package physics;

import java.util.List;

import geometry.SpectrumDot;

/**
 * Places the drifting dots of a spectrum: evenly round the circle at first, back on the circle
 * when one leaves, and on screen relative to the centre.
 */
public final class DotPhysics {
    private static final float DOT_RADIUS = 2f;

    private DotPhysics() {
    }

    public static void createDots(List<SpectrumDot> dots, int count, float radius) {
        for (int i = 0; i < count; i++) {
            dots.add(new SpectrumDot(360f * i / count, radius, DOT_RADIUS));
        }
    }

    public static void reset(SpectrumDot dot, float radius) {
        dot.setDistance(radius);
    }

    public static float getX(SpectrumDot dot, float centerX, float centerY) {
        return (float) (centerX + dot.getDistance() * Math.cos(Math.toRadians(dot.getAngle())));
    }

    public static float getY(SpectrumDot dot, float centerX, float centerY) {
        return (float) (centerY + dot.getDistance() * Math.sin(Math.toRadians(dot.getAngle())));
    }
}
