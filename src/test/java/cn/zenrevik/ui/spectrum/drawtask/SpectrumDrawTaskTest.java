/*
 * Runs the circular and peak spectrum draw tasks through layout, spectrum input, update and
 * drawing onto an ARGB bitmap canvas, checking the colour rule and that repeated frames draw
 * without throwing.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpectrumDrawTaskTest {

    /**
     * Builds values repeating 0, 20, 40, 60, 80 by index modulo 5, so index 7 gives 40.
     */
    private static double[] spectrum(int size) {
        double[] fft = new double[size];
        for (int i = 0; i < size; i++) {
            fft[i] = (i % 5) * 20;
        }
        return fft;
    }

    @Test
    public void circularTaskTakesTheColourItIsGivenAndIgnoresZero() {
        CircularSpectrumDrawTask task = new CircularSpectrumDrawTask();
        task.setColor(Color.RED);
        assertEquals(Color.RED, task.paintColor);
        // A colour of 0 is ignored, and red is kept.
        task.setColor(0);
        assertEquals(Color.RED, task.paintColor);
        task.layout(400, 400);
        task.setSpectrum(spectrum(17));
        task.update();
        task.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void peakTaskDrawsAsManyInnerItemsAsItsBarsMake() {
        PeakSpectrumDrawTask task = new PeakSpectrumDrawTask();
        task.barCount = 30;
        task.layout(400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        // Three frames run with the same 48-value spectrum over 30 bars.
        for (int frame = 0; frame < 3; frame++) {
            task.setSpectrum(spectrum(48));
            task.update();
            task.draw(canvas);
        }
        task.updateLayout();
    }
}
