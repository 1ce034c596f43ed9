/*
 * Renders a series as dots and hit-tests touches against it. draw starts at the first non-NaN
 * value and draws a circle at each valid point, with a radius equal to the stroke width. Every
 * screen point taken from the panel goes back to the model's PointF pool once its circle is drawn.
 * handleEvent maps the touch x to a series index. It then checks whether the touch lies near the
 * half-segment toward the previous or the next valid value.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

public final class DotRenderer extends OhlcSeries {
    public final Paint dotPaint = new Paint();
    public StrokeStyle dotStyle = null;

    public DotRenderer(IndexedSeries series, IndexedSeries volumeSeries) {
        super(series, volumeSeries);
        this.dotStyle = StrokeStyle.createDefault();
        this.dotStyle.antiAlias = true;
        this.dotStyle.strokeWidth = 1.0f;
    }

    @Override
    public final boolean handleEvent(TouchInput touchEvent) {
        MotionEvent motionEvent = (MotionEvent) touchEvent.event;
        PointF clickedPoint = new PointF(motionEvent.getX(), motionEvent.getY());
        // indexAt returns Integer.MAX_VALUE when the x position maps to no index, and that case is
        // reported as not handled.
        int index = this.panel.model.getDateScale().indexAt(clickedPoint.x, this.series);
        if (index == Integer.MAX_VALUE) {
            return false;
        }
        IndexedSeries s = this.series;
        float yValue = s.yAt(index);
        PointF p2 = this.panel.toScreenPoint(index, yValue);
        // nearest valid value before the touched index
        int prev = index - 1;
        float v1 = 0.0f;
        while (true) {
            if (prev < 0) {
                // Running past index 0 without finding a valid value marks prev with
                // Integer.MAX_VALUE, which makes the backward test below be skipped.
                prev = Integer.MAX_VALUE;
                break;
            }
            v1 = s.yAt(prev);
            if (!Float.isNaN(v1)) {
                break;
            }
            prev--;
        }
        // Only the half of the segment nearest the touched point counts, from the midpoint toward
        // the previous value up to the touched point. For example, screen points at x=100 and
        // x=140 give a band from x=120 to x=140.
        if (prev != Integer.MAX_VALUE && TechnicalIndicators.isNearSegment(clickedPoint, TechnicalIndicators.midpoint(this.panel.toScreenPoint(prev, v1), p2), p2)) {
            return true;
        }
        // nearest valid value after the touched index
        int next = index + 1;
        float v2 = Float.NaN;
        while (true) {
            if (next >= s.size()) {
                // When no valid value follows, next is marked with Integer.MAX_VALUE and the
                // result is false.
                next = Integer.MAX_VALUE;
                break;
            }
            v2 = s.yAt(next);
            if (!Float.isNaN(v2)) {
                break;
            }
            next++;
        }
        // Mirrors the backward test with the half-segment that runs from the touched point to the
        // midpoint toward the next valid value.
        return next != Integer.MAX_VALUE && TechnicalIndicators.isNearSegment(clickedPoint, p2, TechnicalIndicators.midpoint(p2, this.panel.toScreenPoint(next, v2)));
    }

    @Override
    public final void draw(Canvas canvas) {
        int i;
        IndexedSeries s = this.series;
        int firstIndex = firstValidIndex(s);
        if (firstIndex != Integer.MAX_VALUE) {
            int lastIndex = this.series.maxIndex;
            // The first valid value gets its dot before the loop walks the later indices.
            {
                int seriesCount = s.size();
                PointF p = this.panel.toScreenPoint(firstIndex, s.yAt(firstIndex));
                canvas.drawCircle(p.x, p.y, this.dotStyle.strokeWidth, this.dotPaint);
                this.panel.model.getPointFObjectsPool().recycle(p);
                float ymin = 2.14748365E9f;
                int firstIndex2 = firstIndex + 1;
                // NaN entries are skipped without drawing anything.
                while (firstIndex2 < seriesCount) {
                    float y = p.y;
                    if (y < ymin) {
                        ymin = y;
                    }
                    float yAt = s.yAt(firstIndex2);
                    if (!Float.isNaN(yAt)) {
                        p = this.panel.toScreenPoint(firstIndex2, yAt);
                        canvas.drawCircle(p.x, p.y, this.dotStyle.strokeWidth, this.dotPaint);
                        this.panel.model.getPointFObjectsPool().recycle(p);
                        i = firstIndex2;
                        // maxIndex is checked only after a dot is drawn. With maxIndex 10 and the
                        // next valid value at 11, the dot at 11 is drawn and then the method
                        // returns.
                        if (i > lastIndex) {
                            return;
                        }
                    } else {
                        i = firstIndex2;
                    }
                    firstIndex2 = i + 1;
                }
            }
        }
    }
}
