package vision;

/**
 * The colours taken from a cover: its main colour (0 for none) and a gradient for backgrounds.
 */
public class VisionBean {
    private final int color;
    private final Gradient gradient;

    public VisionBean(int color, int[] gradientColors) {
        this.color = color;
        this.gradient = new Gradient(gradientColors);
    }

    public int getColor() {
        return color;
    }

    public Gradient getGradient() {
        return gradient;
    }

    /**
     * The colours of a background gradient, top to bottom.
     */
    public static class Gradient {
        private final int[] colors;

        public Gradient(int[] colors) {
            this.colors = colors;
        }

        public int[] getColors() {
            return colors;
        }
    }
}
