/*
 * Holds an immutable style for the tab indicator line, made through the nested Builder: chained
 * setter calls, then build copies the values into final fields. Fields never set keep Java
 * defaults (0, false or null), so a config built with no calls has a zero-size line and no
 * interpolators. The getters only return the stored values; how mode and the interpolators are
 * used is left to whatever reads the config.
 */
package tabstyle;

import android.view.animation.Interpolator;

/**
 * The style of the line under the selected tab of an indicator: its size, its rounding, how far
 * below the titles it sits, how it moves (mode, and the interpolators of its two ends).
 */
public class IndicatorConfig {
    private final int lineHeight;
    private final int lineWidth;
    private final boolean roundLine;
    private final int roundRadius;
    private final int yOffset;
    private final int mode;
    private final Interpolator startInterpolator;
    private final Interpolator endInterpolator;

    /**
     * Reads each builder field once, so later setter calls on the same builder leave configs
     * already built unchanged, and one builder can make several configs.
     */
    private IndicatorConfig(Builder builder) {
        lineHeight = builder.lineHeight;
        lineWidth = builder.lineWidth;
        roundLine = builder.roundLine;
        roundRadius = builder.roundRadius;
        yOffset = builder.yOffset;
        mode = builder.mode;
        startInterpolator = builder.startInterpolator;
        endInterpolator = builder.endInterpolator;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public boolean isRoundLine() {
        return roundLine;
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    public int getYOffset() {
        return yOffset;
    }

    public int getMode() {
        return mode;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    /**
     * Mutable and not synchronized; each setter returns this same builder so calls can be chained.
     */
    public static class Builder {
        private int lineHeight;
        private int lineWidth;
        private boolean roundLine;
        private int roundRadius;
        private int yOffset;
        private int mode;
        private Interpolator startInterpolator;
        private Interpolator endInterpolator;

        public Builder lineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        public Builder lineWidth(int lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder roundLine(boolean roundLine) {
            this.roundLine = roundLine;
            return this;
        }

        public Builder roundRadius(int roundRadius) {
            this.roundRadius = roundRadius;
            return this;
        }

        public Builder yOffset(int yOffset) {
            this.yOffset = yOffset;
            return this;
        }

        public Builder mode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder startInterpolator(Interpolator interpolator) {
            this.startInterpolator = interpolator;
            return this;
        }

        public Builder endInterpolator(Interpolator interpolator) {
            this.endInterpolator = interpolator;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, e.g.
         * lineHeight(4).build() then lineHeight(6).build() gives heights 4 and 6.
         */
        public IndicatorConfig build() {
            return new IndicatorConfig(this);
        }
    }
}
