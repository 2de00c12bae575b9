/*
 * Draws a circular spectrum in which only a few randomly picked local peaks rise, shown as radial
 * lines and a closed outline, with two rings of animated items around the circle. setSpectrum
 * finds local maxima, picks some of them and sorts them into the tail of selectedPeaks.
 * processSpectrum walks the bins with spreadPeak, eases barLevels toward the result and rebuilds
 * wavePath. draw clips the items to outside wavePath on API 26 and up, then strokes the outline
 * and one rotated line per bar. The item lists are created on the first processSpectrum call and
 * repositioned by updateLayout.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.DisplayUtils;

import geometry.PointHolder;
import item.CircleSpectrumItem;
import item.LineSpectrumItem;
import item.SpectrumItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class PeakSpectrumDrawTask extends SpectrumDrawTask {

    /**
     * Slot in selectedPeaks that spreadPeak measures against; reset on each processSpectrum call
     * and advanced whenever the walk reaches that peak's bin.
     */
    private int activeIndex;
    private final Random random = new Random();
    /**
     * Size passed to each inner CircleSpectrumItem.
     */
    private static final int ARC_SIZE = DensityUtils.dpToPx(30);
    /**
     * Also the amount a bar with no input falls on each processSpectrum call.
     */
    public static final int lineStrokeWidth = DensityUtils.dpToPx(2.0f);
    /**
     * Floor for any positive level in processSpectrum.
     */
    private static final int minPeakLevel = DensityUtils.dpToPx(9.0f);
    /**
     * Limits on a peak's value in spreadPeak: below lowThreshold only the peak bin keeps a value,
     * and values strictly between the two spread only one bin each side.
     */
    private static final int lowThreshold = DensityUtils.dpToPx(20.0f);
    private static final int highThreshold = DensityUtils.dpToPx(30.0f);

    private int peakCount;
    private final Paint outlinePaint;
    private final Paint dotPaint;
    private final Path wavePath;
    private final PointHolder pointBuffer;
    private final float angleStep;
    private final List<SpectrumItem> innerDots;
    private final List<SpectrumItem> outerDots;
    /**
     * One eased height per bar, kept between calls so bars rise and fall gradually.
     */
    private final double[] barLevels;
    /**
     * Up to barCount / 2 local-maximum indices from the latest spectrum.
     */
    private final int[] peakCandidates;
    /**
     * Six slots; after setSpectrum the chosen peaks sit sorted in the last peakCount slots, and
     * zeros fill the rest.
     */
    private final int[] selectedPeaks;


    public PeakSpectrumDrawTask() {
        margin = DensityUtils.dpToPx(35);
        mirrored = false;
        outlinePaint = new Paint();
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(DEFAULT_COLOR);
        outlinePaint.setStrokeWidth(DensityUtils.dpToPx(1));
        outlinePaint.setAntiAlias(true);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(DensityUtils.dpToPx(1));
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setColor(DEFAULT_COLOR);
        dotPaint.setStyle(Paint.Style.STROKE);
        radiusOffset = DensityUtils.dpToPx(10);
        wavePath = new Path();
        pointBuffer = new PointHolder();
        // barCount comes from the superclass and must be set before this constructor runs, since
        // the angle step and two arrays are sized from it here.
        angleStep = DisplayUtils.divide(360, barCount);
        // The wrapper locks each single list call; the loops over these lists take no lock of
        // their own.
        innerDots = Collections.synchronizedList(new ArrayList<>(16));
        outerDots = Collections.synchronizedList(new ArrayList<>(64));
        barLevels = new double[barCount];
        peakCandidates = new int[barCount / 2];
        selectedPeaks = new int[6];
    }

    // Spreads the value of the selected peak in the given slot over the bars around it
    private double spreadPeak(double[] fftData, int slot, int index) {
        // The slot wraps modulo 6, so once activeIndex passes the last slot the walk returns to
        // slot 0.
        int peakIndex = selectedPeaks[DisplayUtils.mod(slot, selectedPeaks.length)];
        int distance = Math.abs(peakIndex - index);
        // Bins more than five away get nothing.
        if (distance > 5) {
            return 0.0;
        } else {
            double spectralValue = fftData[peakIndex];

            // Reaching the peak's own bin moves on to the next slot, so from the following bin on,
            // distances are measured to the next selected peak.
            if (peakIndex == index) {
                ++activeIndex;
            }

            // A weak peak keeps only its own bin.
            if (spectralValue < (double) lowThreshold) {
                if (index == peakIndex) {
                    return spectralValue;
                }
                return 0.0;
            }

            double processedValue;
            // Wide spread when the peak index is not a multiple of 3 and the value is not strictly
            // between the thresholds: a peak of V gives 2V/3 − 2 one bin away and V/3 − 2 two bins
            // away. Otherwise only one bin on each side gets V/2 − 2.
            if (peakIndex % 3 != 0 && (!(spectralValue > (double) lowThreshold) || !(spectralValue < (double) highThreshold))) {
                if (distance == 0) {
                    return spectralValue;
                } else if (distance == 1) {
                    processedValue = spectralValue / 3.0 * 2.0;
                } else {
                    switch (distance) {
                        case 2:
                            processedValue = spectralValue / 3.0;
                            break;
                        default:
                            return 0.0;
                    }
                }
            } else if (distance == 0) {
                return spectralValue;
            } else {
                switch (distance) {
                    case 1:
                        processedValue = spectralValue / 2.0;
                        break;
                    default:
                        return 0.0;
                }
            }

            // The −2 can push a weak neighbour below zero; processSpectrum treats such levels as
            // no input.
            return processedValue - 2.0;
        }
    }

    @Override
    public void setColor(int color) {
        // A zero color is ignored and both paints keep their color.
        if (color == 0) {
            return;
        }
        outlinePaint.setColor(color);
        dotPaint.setColor(color);
    }

    @Override
    public void updateLayout() {
        super.updateLayout();
        // Items keep their order, but each base angle is reset with a jitter in [-1.5, 1.5), and
        // the outer ring reaches radiusOffset past max radius.
        if (outerDots.size() > 0) {
            float step = DisplayUtils.divide(360, 64);
            for (int i = 0; i < outerDots.size(); i++) {
                outerDots.get(i).reset(i * step + random.nextFloat() * 3 - 1.5f, circle.getRadius(), circle.getMaxRadius() + radiusOffset);
            }
        }
        if (innerDots.size() > 0) {
            float step = DisplayUtils.divide(360, 16);
            for (int i = 0; i < innerDots.size(); i++) {
                innerDots.get(i).reset(i * step + random.nextFloat() * 3 - 1.5f, circle.getRadius(), circle.getMaxRadius());
            }
        }
        // Wave and bar heights restart from zero after a layout change.
        wavePath.rewind();
        Arrays.fill(barLevels, 0.0);

    }

    @Override
    public synchronized void setSpectrum(double[] fft) {
        // Asks for 2 to 5 peaks before the spectrum is stored; this is lowered below if fewer
        // maxima exist.
        peakCount = random.nextInt(4) + 2;
        super.setSpectrum(fft);
        if (spectrumData == null || spectrumData.length < 1) {
            peakCount = 0;
            return;
        }
        // collect local maxima of the spectrum
        int candidateCount = 0;
        // A bin is a peak if it is strictly above both neighbours, with the ends wrapping so bin 0
        // is compared with the last bin; the search stops once peakCandidates is full.
        for (int i = 0; i < spectrumData.length; i++) {
            double current = spectrumData[DisplayUtils.mod(i, spectrumData.length)];
            double prev = spectrumData[DisplayUtils.mod(i - 1 + spectrumData.length, spectrumData.length)];
            double next = spectrumData[DisplayUtils.mod(i + 1, spectrumData.length)];
            if (current > prev && current > next) {
                if (candidateCount >= peakCandidates.length) {
                    break;
                }
                peakCandidates[candidateCount++] = i;
            }
        }
        Arrays.fill(selectedPeaks, 0);
        // Picks are random with replacement, so the same peak can be chosen twice.
        if (candidateCount > peakCount) {
            int limit = Math.min(peakCount, selectedPeaks.length);
            for (int i = 0; i < limit; i++) {
                int index = random.nextInt(candidateCount);
                selectedPeaks[i] = peakCandidates[index];
            }
        } else {
            int limit = Math.min(candidateCount, selectedPeaks.length);
            if (limit >= 0) System.arraycopy(peakCandidates, 0, selectedPeaks, 0, limit);
            // 产生的数量也只有这么多了
            peakCount = limit;
        }
        // Sorting moves the zero fillers to the front: picks [12, 4, 20] with peakCount 3 become
        // [0, 0, 0, 4, 12, 20], and processSpectrum starts at slot 6 − 3 = 3.
        Arrays.sort(selectedPeaks);
    }


    @Override
    public void processSpectrum(double[] fftData) {
        if (fftData == null || fftData.length < 1) {
            return;
        }
        float st = circle.getRadius();
        float cx = circle.getCenterX();
        float cy = circle.getCenterY();

        // 16 inner circles and 64 outer lines are created on the first call and only updated on
        // later calls.
        if (innerDots.size() < 1) {
            float step = DisplayUtils.divide(360, 16);
            for (int i = 0; i < 16; i++) {
                SpectrumItem dot = new CircleSpectrumItem(ARC_SIZE);
                dot.reset(i * step, st, circle.getMaxRadius());
                innerDots.add(dot);
            }
        } else {
            for (int i = 0; i < innerDots.size(); i++) {
                innerDots.get(i).update(cx, cy, st);
            }
        }
        if (outerDots.size() < 1) {
            float step = DisplayUtils.divide(360, 64);
            for (int i = 0; i < 64; i++) {
                SpectrumItem dot = new LineSpectrumItem();
                dot.reset(i * step, st, circle.getMaxRadius() + radiusOffset);
                outerDots.add(dot);
            }
        } else {
            // The fixed 64 relies on the outer list having been filled by the branch above.
            for (int i = 0; i < 64; i++) {
                outerDots.get(i).update(cx, cy, st);
            }
        }
        // Start at the first filled slot, which holds the smallest selected peak.
        activeIndex = selectedPeaks.length - peakCount;
        for (int i = selectedPeaks.length - peakCount; i < selectedPeaks.length; ++i) {
        }
        // fftData must have no more entries than barCount, since barLevels is indexed by the same
        // i; walking the bins upward meets the sorted peaks in order.
        for (int i = 0; i < fftData.length; ++i) {
            double level = spreadPeak(fftData, activeIndex, i);
            level *= 1.2f;
            if (level > 0) {
                // Positive levels are raised to minPeakLevel; zero and negative ones go to the
                // branches below.
                level = Math.max(level, minPeakLevel);
            }
            // With no input a bar falls by lineStrokeWidth per call down to zero; a level above 1
            // closes half the gap, so a bar at 0 with level 40 goes 20, 30, 35; any other level
            // resets it to 0.
            if (level < 0.1f && barLevels[i] > 0) {
                barLevels[i] -= lineStrokeWidth;
                if (barLevels[i] < 0) {
                    barLevels[i] = 0;
                }
            } else if (level > 1) {
                barLevels[i] += (level - barLevels[i]) / 2;
            } else {
                barLevels[i] = 0;
            }
        }
        wavePath.rewind();
        // A closed polygon through each bar tip, bar i at angle i * angleStep and distance radius
        // + barLevels[i].
        computePoint(pointBuffer, radius + barLevels[0], 0);
        wavePath.moveTo(pointBuffer.getX(), pointBuffer.getY());
        for (int i = 1; i < barLevels.length; ++i) {
            computePoint(pointBuffer, radius + barLevels[i], i * angleStep);
            wavePath.lineTo(pointBuffer.getX(), pointBuffer.getY());
        }
        wavePath.close();
    }


    @Override
    protected void animate() {
        // Items are animated only after processSpectrum has created them.
        if (innerDots.size() > 1) {
            for (int i = 0; i < innerDots.size(); i++) {
                innerDots.get(i).animate(circle.getCenterX(), circle.getCenterY(), circle.getRadius());
            }
        }
        if (outerDots.size() > 1) {
            for (int i = 0; i < 64; i++) {
                outerDots.get(i).animate(circle.getCenterX(), circle.getCenterY(), circle.getRadius());
            }
        }
    }


    @Override
    public void draw(Canvas canvas) {
        final float cx = circle.getCenterX();
        final float cy = circle.getCenterY();
        // clipOutPath exists only from API 26, so older devices draw the items unclipped; restore
        // is guarded by the same test, so save and restore stay paired.
        if (wavePath != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.save();
            canvas.clipOutPath(wavePath);
        }
        if (innerDots.size() > 0) {
            for (int i = 0; i < innerDots.size(); i++) {
                innerDots.get(i).draw(canvas, dotPaint, cx, cy);
            }
        }
        if (outerDots.size() > 0) {
            for (int i = 0; i < 64; i++) {
                outerDots.get(i).draw(canvas, dotPaint, cx, cy);
            }
        }
        if (wavePath != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.restore();
        }
        // The outline is drawn after restore, so the clip does not hide its own stroke.
        if (wavePath != null && !wavePath.isEmpty()) {
            canvas.drawPath(wavePath, outlinePaint);
        }
        // An x coordinate, not a radius: the point lying radius to the right of the center.
        final float innerRadius = cx + radius;
        if (barLevels != null && barLevels.length > 0) {
            for (int i = 0; i < barLevels.length; i++) {
                if (barLevels[i] > 1) {
                    canvas.save();
                    // Each bar is drawn as a horizontal segment right of the center and rotated
                    // into place by i * angleStep; bars of 1 or less are skipped.
                    canvas.rotate(i * angleStep, cx, cy);
                    canvas.drawLine(innerRadius, cy, (float) (innerRadius + barLevels[i]), cy, outlinePaint);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    public boolean isCircular() {
        return true;
    }
}
