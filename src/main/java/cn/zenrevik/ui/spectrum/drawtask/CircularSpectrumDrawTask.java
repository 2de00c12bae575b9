/*
 * Draws a circular spectrum as two smooth closed rings around a center circle, with drifting dots
 * and orbiting particles around them. updateNode turns each spectrum value into an outer and an
 * inner point per node. buildPath fits closed cubic curves through each ring with
 * computeSmoothCurves, cuts the center circle out of them and advances dots and particles. draw
 * then paints dots, both rings, the circle outline and particles, in that order. updateLayout
 * rebuilds the clip circle, particles and dots only when the radius or center Y changes, and after
 * init every read or rebuild of the dots and particles lists locks the list itself.
 */
package cn.zenrevik.ui.spectrum.drawtask;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Build;

import cn.zenrevik.base.util.DensityUtils;
import cn.zenrevik.base.util.DisplayUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccarxsd.R;

import particle.OrbitParticle;
import particle.Particle;
import particle.ParticleConfig;
import physics.DotPhysics;
import geometry.BezierSegment;
import geometry.CurveNode;
import geometry.SpectrumDot;
import task.SpectrumTaskBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 圆形点阵效果
 */
public class CircularSpectrumDrawTask extends SpectrumTaskBase<CurveNode> {

    /**
     * All paints are created in init, so init must run before setColor or draw touch them.
     */
    private Paint fillPaint, strokePaint, outlinePaint, particlePaint, circlePaint;
    private Path fillPath, strokePath, clipPath;

    protected int innerParticleOffset = 60;
    protected int outerParticleOffset = 60;
    Random random = new Random();

    private List<Particle> particles = new ArrayList<>();

    /**
     * Used with every neighbour difference in computeSmoothCurves when placing control points.
     */
    private float curveTension = 4;

    /**
     * Static, so every instance shares one dot count; updateLayout reads it when it recreates the
     * dots.
     */
    public static int sampleCount = 10;

    private List<SpectrumDot> dots;
    /**
     * Static phase read by updateNode to rotate the inner ring by barCount * phaseOffset node
     * slots; a phase of 0 keeps both rings aligned.
     */
    public static double phaseOffset;
    /**
     * Fractions of the incoming color's alpha given to the fill and stroke paints in setColor,
     * roughly 35% and 63%.
     */
    private double fillAlphaRatio = 0.35294117647058826;
    private double strokeAlphaRatio = 0.6274509803921569;

    @Override
    public void setColor(int color) {
        // A zero color is ignored, so the paints keep their previous color.
        if (color == 0) {
            return;
        }
        paintColor = color;
        // Paint.setColor also replaces alpha with the color's own alpha, so the scaled alpha has
        // to be applied after it.
        fillPaint.setColor(paintColor);
        fillPaint.setAlpha((int) (Color.alpha(color) * fillAlphaRatio));

        strokePaint.setColor(paintColor);
        strokePaint.setAlpha((int) (Color.alpha(color) * strokeAlphaRatio));

        outlinePaint.setColor(paintColor);
        circlePaint.setColor(paintColor);
    }

    @Override
    public void updateLayout() {
        // Layout needs the circle; without it even super.updateLayout is skipped.
        if (circle == null) {
            return;
        }
        super.updateLayout();
        // Rebuilds (up to 2880 particles) happen only when radius or center Y changed since the
        // last rebuild; a change in center X alone does not trigger one.
        if (lastRadius != radius || lastCenterY != circle.getCenterY()) {
            lastRadius = radius;
            lastCenterY = circle.getCenterY();

            clipPath.rewind();
            // The same circle is subtracted from the rings in buildPath and stroked as the outline
            // in draw.
            clipPath.addCircle(circle.getCenterX(), circle.getCenterY(), radius, Path.Direction.CCW);

            synchronized (particles){
                particles.clear();
                // The list was just cleared, so on API 23 and lower no particles exist to update
                // or draw.
                if (Build.VERSION.SDK_INT > 23) {
                    // The start angle is i % 360 in whole degrees, so each degree gets four
                    // particles: i = 0, 360, 720 and 1080 all start at 0.
                    for (int i = 0; i < 1440; i += 1) {
                        Particle particle0 = new OrbitParticle(radius, radius + innerParticleOffset, circle.getCenterX(), circle.getCenterY(),
                                (float) i * 1 % 360, particlePaint, random);
                        particle0.setColor(paintColor);
                        // Duration is a base of 1200 plus a random part below
                        // ParticleConfig.DURATION_RANGE; the outer set below uses a base of 600.
                        particle0.setDuration(random.nextInt(ParticleConfig.DURATION_RANGE) + 1200);
                        particles.add(particle0);
                    }

                    // The outer set is created in the white60 color resource rather than
                    // paintColor.
                    int alpha60 = KwApp.getInstance().getResources().getColor(R.color.white60);
                    for (int i = 0; i < 1440; i += 1) {
                        Particle particle = new OrbitParticle(radius, radius + outerParticleOffset, circle.getCenterX(), circle.getCenterY(),
                                (float) i * 1 % 360, particlePaint, random);
                        particle.setColor(alpha60);
                        particle.setDuration(random.nextInt(ParticleConfig.DURATION_RANGE) + 600);
                        particles.add(particle);
                    }
                }
            }

            if (Build.VERSION.SDK_INT > 23) {
                synchronized (dots) {
                    dots.clear();
                    // Dots exist only on API 24 and up, matching the guards in buildPath.
                    DotPhysics.createDots(dots, sampleCount, radius);
                }
            }
        }
    }

    @Override
    protected void adjustValue(int i, double[] arr) {
        // every third frame the value is dropped
        if (frameCount % 3 == 0) {
            // frameCount alone decides, so in a dropped frame every index is zeroed, not just
            // some.
            arr[i] = 0;
        }
    }

    @Override
    protected void init() {
        // 17 nodes per ring; updateNode's angle step and its first-third test both depend on this
        // count.
        barCount = 17;
        dots = new ArrayList<>(sampleCount);
        mirrored = false;
        // Gap added to the circle radius wherever radius is recomputed, in updateDots and
        // updateNode.
        radiusOffset = DensityUtils.dpToPx(8);
        nodes = new ArrayList<>(barCount);

        // fill color
        fillPaint = new Paint();
        // This default color lasts until the first non-zero setColor.
        fillPaint.setColor(KwApp.getInstance().getResources().getColor(R.color.white60));
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(2);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        // fill color
        strokePaint = new Paint();
        // Paints the ring through the inner points; its style is FILL like fillPaint, so both
        // rings are drawn as filled areas.
        strokePaint.setColor(KwApp.getInstance().getResources().getColor(R.color.white60));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(5);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);

        // outline color
        outlinePaint = new Paint();
        // Strokes the clip circle, tracing the edge the rings were cut at.
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(KwApp.getInstance().getResources().getColor(R.color.white60));
        outlinePaint.setAntiAlias(true);
        // Kept only until setColor, which sets this paint's alpha from the new color.
        outlinePaint.setAlpha(220);

        particlePaint = new Paint();
        particlePaint.setColor(KwApp.getInstance().getResources().getColor(R.color.white60));
        particlePaint.setAntiAlias(true);
        particlePaint.setStrokeWidth(1);
        particlePaint.setAntiAlias(true);

        circlePaint = new Paint();
        // Color comes from paintColor at the start of each draw and alpha from each dot.
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setStrokeWidth(DensityUtils.dpToPx(1));

        fillPath = new Path();
        strokePath = new Path();
        clipPath = new Path();
        xPoints = new ArrayList<>();
        yPoints = new ArrayList<>();

    }

    /**
     * Each node's outer point in node order, refilled on every buildPath call.
     */
    List<PointF> xPoints;

    /**
     * Each node's inner point in node order, refilled on every buildPath call.
     */
    List<PointF> yPoints;

    /**
     * Segments of the outer ring, one per node, created by the first computeSmoothCurves call and
     * updated in place afterwards.
     */
    private BezierSegment[] xCurves;

    /**
     * Segments of the inner ring, kept and reused the same way as xCurves.
     */
    private BezierSegment[] yCurves;

    @Override
    protected void buildPath() {
        // 填充色去掉内圆
        int len = nodes.size();
        // With no nodes the paths keep their previous shape, but dots and particles still advance.
        if (len > 0) {
            xPoints.clear();
            yPoints.clear();
            for (int i = 0; i < len; i++) {
                xPoints.add(nodes.get(i).outer);
                yPoints.add(nodes.get(i).inner);
            }
            // Segment i runs from node i to node i + 1, and the last one runs back to node 0.
            xCurves = computeSmoothCurves(xCurves, xPoints);
            yCurves = computeSmoothCurves(yCurves, yPoints);
            fillPath.rewind();
            strokePath.rewind();
            // The index picks which point of each node the segments start and end at; it must
            // match the list the curves were fitted to, outer for fillPath and inner for
            // strokePath.
            buildCurvePath(xCurves, fillPath, 0);
            buildCurvePath(yCurves, strokePath, 1);
            // On API 24 and 25 the rings are drawn whole, with the center circle left in.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N && Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
                strokePath.op(clipPath, Path.Op.DIFFERENCE);
                fillPath.op(clipPath, Path.Op.DIFFERENCE);
            }
        }

        if (Build.VERSION.SDK_INT > 23) {
            synchronized (dots) {
                updateDots();
            }
        }
        // Particles advance even when there are no nodes.
        synchronized (particles){
            for (int i = 0; i < particles.size(); i++) {
                Particle p = particles.get(i);
                p.update();
            }
        }
    }

    private void updateDots() {
        // Refreshed from the circle so respawned dots start at the current edge.
        radius = circle.getRadius() + radiusOffset;
        // Holds the circle's max radius: a dot outside it is respawned, one inside it moves.
        final float vel = circle.getMaxRadius();
        for (int i = 0; i < dots.size(); i++) {
            SpectrumDot dot = dots.get(i);
            // Speed is redrawn as 0 or 1 for every dot on every call.
            float z = random.nextInt(2);
            dot.setSpeed(z);
            if (!dot.isWithin(vel)) {
                // respawn at the inner circle, fading with the distance to the outer edge
                float life = DisplayUtils.divide(vel - radius, vel) * 255;
                DotPhysics.reset(dot, radius);
                dot.setSpeed(z);

                // All dots respawned in one call get the same alpha, since life depends only on
                // radius and max radius.
                dot.setAlpha((int) life);
            } else if (dot.isWithin(vel)) {
                dot.move(vel);
            }
        }
    }

    @Override
    protected void updateNode(CurveNode curvePoints, double value, int num) {
        radius = circle.getRadius() + radiusOffset;
        // Angle step per node, so node num sits at num * factor degrees.
        float factor = DisplayUtils.divide(360, barCount);
        value = Math.abs(value);
        // Large values are damped and small ones flattened: 90 becomes 60, 8 becomes 0.1, and
        // every third node (0, 3, 6, ...) is forced to 0.1 whatever its value.
        if (value > 60) {
            value = value / 1.5;
        }
        if (value < 10) {
            value = 0.1;
        }
        if (num % 3 == 0) {
            value = 0.1;
        }
        // Reads the current size of nodes, not barCount: with 17 nodes, nodes 0 to 4 get value /
        // 1.5 and the rest value / 1.1, so a value of 60 lifts the outer point by 40 or about
        // 54.5.
        if (num < nodes.size() / 3) {

            curvePoints.outer.x = pointX(radius + value / 1.5, num * factor);
            curvePoints.outer.y = pointY(radius + value / 1.5, num * factor);
        } else {

            curvePoints.outer.x = pointX(radius + value / 1.1, num * factor);
            curvePoints.outer.y = pointY(radius + value / 1.1, num * factor);
        }

        // The inner angle is shifted by barCount * phaseOffset slots and truncated to whole
        // degrees; Java's % keeps the sign, so a negative product gives a negative angle.
        double factor2 = (num + barCount * phaseOffset) * factor;
        int mod = (int) (factor2 % 360);
        // The inner lift is smaller than the outer one, value / 3 then value / 2, so 60 gives 20
        // or 30.
        if (num < nodes.size() / 3) {

            curvePoints.inner.x = pointX(radius + value / 3, mod);
            curvePoints.inner.y = pointY(radius + value / 3, mod);
        } else {

            curvePoints.inner.x = pointX(radius + value / 2, mod);
            curvePoints.inner.y = pointY(radius + value / 2, mod);
        }

    }

    @Override
    protected CurveNode createNode(double level, int num) {
        // A fresh node gets its points from updateNode, so new and updated nodes follow the same
        // rules.
        CurveNode curve = new CurveNode();
        updateNode(curve, level, num);
        return curve;
    }

    @Override
    public void draw(Canvas canvas) {
        // Dots are drawn first so rings and particles paint over them; dots beyond max radius are
        // skipped until updateDots respawns them.
        if (dots != null) {
            synchronized (dots) {
                // Set once per draw because each dot changes only the alpha below.
                circlePaint.setColor(paintColor);
                for (int i = 0; i < dots.size(); i++) {
                    SpectrumDot dot = dots.get(i);
                    if (dot.isWithin(circle.getMaxRadius())) {
                        float x = DotPhysics.getX(dot, circle.getCenterX(), circle.getCenterY());
                        float y = DotPhysics.getY(dot, circle.getCenterX(), circle.getCenterY());
                        circlePaint.setAlpha(dot.getAlpha());
                        canvas.drawCircle(x, y, dot.getRadius(), circlePaint);
                    }
                }
            }
        }
        // Layering is fill ring, inner ring, circle outline, then particles on top.
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(strokePath, strokePaint);
        canvas.drawPath(clipPath, outlinePaint);

        synchronized (particles){
            for (Particle p : particles) {
                // Every particle takes paintColor here, including the outer set created with
                // white60.
                p.setColor(paintColor);
                p.draw(canvas);
            }
        }
    }

    /**
     * Appends one closed ring to path: moveTo the first node, then one cubicTo per segment, each
     * ending at the next node and the last wrapping to node 0. The parameter shadows the xCurves
     * field, a null array leaves path untouched, and the array may not be longer than nodes.
     */
    private void buildCurvePath(BezierSegment[] xCurves, Path path, int num) {
        if (xCurves == null) {
            return;
        }
        for (int i = 0; i < xCurves.length; i++) {
            if (i == 0) {
                path.moveTo(nodes.get(0).getPoint(num).x, nodes.get(0).getPoint(num).y);
            }
            if (i == xCurves.length - 1) {
                // the last segment closes the ring at the first node
                path.cubicTo(xCurves[i].x1, xCurves[i].y1, xCurves[i].x2, xCurves[i].y2, nodes.get(0).getPoint(num).x,
                        nodes.get(0).getPoint(num).y);

            } else {
                path.cubicTo(xCurves[i].x1, xCurves[i].y1, xCurves[i].x2, xCurves[i].y2, nodes.get(i + 1).getPoint(num).x,
                        nodes.get(i + 1).getPoint(num).y);

            }
        }
    }

    /**
     * Fits closed cubic segments through pList: segment i leaves P[i] along P[i+1] − P[i−1] and
     * enters P[i+1] along P[i+2] − P[i], each difference passed with curveTension to
     * DisplayUtils.divide. Indices past the end wrap: with 17 points, i = 15 takes P[0] as its i +
     * 2, and i = 16 uses P[0] and P[1]. At least three points are needed, since i = 0 reads P[2].
     */
    public BezierSegment[] computeSmoothCurves(BezierSegment[] curves, List<PointF> pList) {
        if (pList == null) {
            return null;
        }
        if (curves == null) {
            // Sized on the first call and reused after that; existing segments are overwritten
            // with set rather than replaced.
            curves = new BezierSegment[pList.size()];
        }
        for (int i = 0; i < pList.size(); i++) {


            float x1;
            float y1;
            float x2;
            float y2;
            // The first segment has no wrapped predecessor, so its start direction uses P[1] −
            // P[0] instead of P[1] − P[last].
            if (i == 0) {
                // start
                x1 = pList.get(i).x + DisplayUtils.divide(pList.get(i + 1).x - pList.get(i).x, curveTension);
                y1 = pList.get(i).y + DisplayUtils.divide(pList.get(i + 1).y - pList.get(i).y, curveTension);
                x2 = pList.get(i + 1).x - DisplayUtils.divide(pList.get(i + 2).x - pList.get(i).x, curveTension);
                y2 = pList.get(i + 1).y - DisplayUtils.divide(pList.get(i + 2).y - pList.get(i).y, curveTension);
            } else if (i == pList.size() - 1) {
                // end control point1
                x1 = pList.get(i).x + DisplayUtils.divide(pList.get(0).x - pList.get(i - 1).x, curveTension);
                y1 = pList.get(i).y + DisplayUtils.divide(pList.get(0).y - pList.get(i - 1).y, curveTension);
                x2 = pList.get(0).x - DisplayUtils.divide(pList.get(1).x - pList.get(i).x, curveTension);
                y2 = pList.get(0).y - DisplayUtils.divide(pList.get(1).y - pList.get(i).y, curveTension);
            } else if (i == pList.size() - 2) {
                // end control point2
                x1 = pList.get(i).x + DisplayUtils.divide(pList.get(i + 1).x - pList.get(i - 1).x, curveTension);
                y1 = pList.get(i).y + DisplayUtils.divide(pList.get(i + 1).y - pList.get(i - 1).y, curveTension);
                x2 = pList.get(i + 1).x - DisplayUtils.divide(pList.get(0).x - pList.get(i).x, curveTension);
                y2 = pList.get(i + 1).y - DisplayUtils.divide(pList.get(0).y - pList.get(i).y, curveTension);
            } else {
                x1 = pList.get(i).x + DisplayUtils.divide(pList.get(i + 1).x - pList.get(i - 1).x, curveTension);
                y1 = pList.get(i).y + DisplayUtils.divide(pList.get(i + 1).y - pList.get(i - 1).y, curveTension);
                x2 = pList.get(i + 1).x - DisplayUtils.divide(pList.get(i + 2).x - pList.get(i).x, curveTension);
                y2 = pList.get(i + 1).y - DisplayUtils.divide(pList.get(i + 2).y - pList.get(i).y, curveTension);
            }
            if (curves[i] == null) {
                curves[i] = new BezierSegment(x1, y1, x2, y2);
            } else {
                curves[i].set(x1, y1, x2, y2);
            }
        }
        return curves;
    }



}
