package task;

import java.util.List;

import cn.zenrevik.ui.spectrum.drawtask.SpectrumDrawTask;

/**
 * A spectrum drawn through one node per band: init sets the task up, each frame creates or
 * updates the nodes from the band levels (adjustValue may change a level first), and buildPath
 * turns the nodes into the drawing.
 */
public abstract class SpectrumTaskBase<T> extends SpectrumDrawTask {
    protected List<T> nodes;
    protected int frameCount;
    protected float lastRadius;
    protected float lastCenterY;

    protected SpectrumTaskBase() {
        init();
    }

    protected abstract void init();

    protected void adjustValue(int i, double[] arr) {
    }

    protected abstract void buildPath();

    protected abstract void updateNode(T node, double value, int num);

    protected abstract T createNode(double level, int num);

    @Override
    public void processSpectrum(double[] fftData) {
        frameCount++;
        double[] values = new double[barCount];
        System.arraycopy(fftData, 0, values, 0, Math.min(barCount, fftData.length));
        for (int i = 0; i < barCount; i++) {
            adjustValue(i, values);
            if (i < nodes.size()) {
                updateNode(nodes.get(i), values[i], i);
            } else {
                nodes.add(createNode(values[i], i));
            }
        }
        buildPath();
    }

    protected float pointX(double r, float angle) {
        return (float) (circle.getCenterX() + r * Math.cos(Math.toRadians(angle)));
    }

    protected float pointY(double r, float angle) {
        return (float) (circle.getCenterY() + r * Math.sin(Math.toRadians(angle)));
    }
}
