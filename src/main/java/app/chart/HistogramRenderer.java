/*
 * Renders a series as bars or lines from the y axis's zero line to each valid value, and hit-tests
 * touches against the bar rectangle. draw and handleEvent derive the same geometry from the date
 * scale's unitWidth: gap is a sixth of it, and the bar width is the larger of 2 * gap and
 * barWidth. createPainter clamps the marker state that the superclass builds.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

public final class HistogramRenderer extends OhlcSeries {
    public float barWidth = 0.0f;
    public final RectF bounds = new RectF();
    public final Paint fillPaint = new Paint();
    public FillStyle fillPattern = null;
    public final Paint linePaint = new Paint();
    public final Paint strokePaint = new Paint();
    public StrokeStyle downStyle = null;
    public StrokeStyle upStyle = null;

    public HistogramRenderer(IndexedSeries series, IndexedSeries volumeSeries) {
        super(series, volumeSeries);
        this.upStyle = new StrokeStyle(Color.RED, 1.0f);
        this.upStyle.applyTo(this.strokePaint);
        // downStyle is the same StrokeStyle object as upStyle, so both paints start with a red
        // stroke of width 1.
        this.downStyle = this.upStyle;
        if (this.downStyle != null) {
            this.downStyle.applyTo(this.linePaint);
        }
        // With no fill pattern, draw uses single vertical lines instead of filled rectangles.
        this.fillPattern = null;
        this.barWidth = 10.0f;
    }

    @Override
    public final void draw(Canvas canvas) {
        IndexedSeries s = this.series;
        int startIndex = firstValidIndex(s);
        if (startIndex != Integer.MAX_VALUE) {
            int lastIndex = this.series.maxIndex;
            ChartLayer panel = this.panel;
            float y0 = panel.yMapper.toPixelY(0.0f);
            // For example, unitWidth 30 gives gap 5 and barHalf max(10, 10) = 10, while unitWidth
            // 90 gives gap 15 and barHalf 30.
            float gap = (float) (panel.model.getDateScale().unitWidth / 2.0 / 3.0);
            float barHalf = Math.max(2.0f * gap, this.barWidth);
            for (int n = startIndex; n <= lastIndex; n++) {
                float yAt = s.yAt(n);
                if (!Float.isNaN(yAt)) {
                    PointF p = panel.toScreenPoint(n, yAt);
                    // A value that maps exactly onto the zero line is drawn as a horizontal tick 2
                    // * gap wide instead of a bar of zero height.
                    if (p.y == y0) {
                        this.downStyle.applyTo(this.linePaint);
                        canvas.drawLine(p.x - gap, y0, p.x + gap, p.y, this.linePaint);
                    } else if (this.fillPattern != null) {
                        float left = p.x - gap;
                        RectF r = this.bounds;
                        // The rectangle starts at p.x - gap and is barHalf wide, so it is centred
                        // on the point only when barHalf equals 2 * gap.
                        r.set(left, p.y, left + barHalf, y0);
                        this.fillPattern.apply(this.fillPaint, r);
                        canvas.drawRect(r, this.fillPaint);
                        // The same rectangle is filled first and then outlined with the stroke
                        // paint.
                        canvas.drawRect(r, this.strokePaint);
                    } else {
                        canvas.drawLine(p.x, y0, p.x, p.y, this.linePaint);
                    }
                    // The point goes back to the pool in every valid-value branch.
                    this.panel.model.getPointFObjectsPool().recycle(p);
                }
            }
        }
    }

    @Override
    public final MarkerState createPainter() {
        MarkerState p = super.createPainter();
        if (!p.visible) {
            return p;
        }
        // Only visible markers are changed: a positive offset is reset to 0 and a negative x is
        // raised to 0.
        if (p.offset > 0.0f) {
            p.offset = 0.0f;
        }
        if (p.x < 0.0f) {
            p.x = 0.0f;
        }
        return p;
    }

    @Override
    public final boolean handleEvent(TouchInput touchEvent) {
        MotionEvent motionEvent = (MotionEvent) touchEvent.event;
        PointF clickedPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        int index = this.panel.model.getDateScale().indexAt(clickedPoint.x, this.series);
        if (index == Integer.MAX_VALUE) {
            return false;
        }
        float yValue = this.series.yAt(index);
        // Dividing by 3 and then by 2 gives the same sixth of unitWidth as draw, so the hit area
        // matches the drawn bar.
        float gap = (float) (this.panel.model.getDateScale().unitWidth / 3.0 / 2.0);
        float barHalf = Math.max(2.0f * gap, this.barWidth);
        PointF p = this.panel.toScreenPoint(index, yValue);
        // The hit area spans the zero line to the value, and p.x - gap to p.x - gap + barHalf.
        return TechnicalIndicators.isNearRectangle(clickedPoint, new PointF(p.x - gap, this.panel.yMapper.toPixelY(0.0f)), new PointF(p.x - gap + barHalf, p.y));
    }
}
