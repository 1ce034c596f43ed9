/*
 * Draws one candlestick per bar from the open, high, low and close series and hit-tests touches
 * against a bar's wick and body. The body's top and bottom depend on whether close is at or above
 * open. The colour comes from comparing the close with the nearest earlier close that differs.
 * Down styles are built from red, and up styles from a default stroke with a green fill. draw and
 * handleEvent both map bar indices to x through the panel's date scale and values to y through its
 * yMapper.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.Hashtable;

public final class OhlcRenderer extends ValueRangeIndicator {
    public final Paint upPaint;
    public final Paint downPaint;
    public final Paint strokePaint;
    public final RectF bodyRect;
    public final float minBodyWidth;
    public WheelRecycler downStyle;
    public WheelRecycler upStyle;

    /**
     * The table must hold series under .open, .high, .low and .close; .close fills both of the
     * last two superclass slots.
     */
    public OhlcRenderer(Hashtable series) {
        super((IndexedSeries) series.get(".open"), (IndexedSeries) series.get(".high"), (IndexedSeries) series.get(".low"),
                (IndexedSeries) series.get(".close"), (IndexedSeries) series.get(".close"));
        this.upPaint = new Paint();
        this.downPaint = new Paint();
        new Paint();
        this.strokePaint = new Paint();
        this.bodyRect = new RectF();
        StrokeStyle downStroke = new StrokeStyle(Color.RED, 1.0F);
        FillStyle downFill = new FillStyle(1);
        downFill.color = Color.RED;
        this.downStyle = new WheelRecycler(downStroke, downStroke, downFill);
        ((StrokeStyle) this.downStyle.itemViews).applyTo(this.downPaint);
        StrokeStyle portalStrokeStyle = StrokeStyle.createDefault();
        FillStyle upFill = new FillStyle(1);
        upFill.color = Color.GREEN;
        this.upStyle = new WheelRecycler(portalStrokeStyle, portalStrokeStyle, upFill);
        ((StrokeStyle) this.upStyle.itemViews).applyTo(this.upPaint);
        // Bodies narrower than this are not drawn, and hit-testing treats every body as at least
        // this wide.
        this.minBodyWidth = 2.0f;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing starts at the first bar the close series reports as valid; Integer.MAX_VALUE
        // means there is none, so nothing is drawn. The loop runs through series.maxIndex
        // inclusive.
        int firstIdx = this.firstValidIndex(this.quaternary);
        if (firstIdx == Integer.MAX_VALUE) {
            return;
        }
        int lastIdx = this.series.maxIndex;
        ChartViewport viewport = this.panel.model.getDateScale();
        YAxisRenderer yAxis = this.panel.yMapper;
        // A body is half a unit wide: unitWidth 20 gives xStep 10 and halfWidth 5, so the body
        // spans x - 5 to x + 5.
        float xStep = (float)(viewport.unitWidth / 2.0);
        float halfWidth = xStep / 2.0f;
        int i = firstIdx;
        while (i <= lastIdx) {
            float open = this.primary.yAt(i);
            float high = this.secondary.yAt(i);
            float low = this.tertiary.yAt(i);
            float close = this.quaternary.yAt(i);
            float x = (float)(viewport.firstX + (double)(i * viewport.unitWidth));
            float openY = yAxis.toPixelY(open);
            float highY = yAxis.toPixelY(high);
            float lowY = yAxis.toPixelY(low);
            float closeY = yAxis.toPixelY(close);
            // isUpDir sets the body's orientation, while isUp, found below, sets its colour, so a
            // bar closing under its own open can still get the up colour.
            boolean isUpDir = close >= open;
            boolean isUp = false;
            // Compare with the last earlier close that differs; fall back to the first open
            if (i != 0) {
                int j = i - 1;
                // Closes 10, 12, 12 at i = 2: j = 1 holds the same 12 and is passed over, j = 0
                // holds 10, and 12 > 10 makes the bar up. If every earlier close matches, bar 0's
                // open is used.
                while (true) {
                    if (j < 0) {
                        isUp = false;
                        break;
                    } else if (this.quaternary.yAt(j) != close) {
                        isUp = close > this.quaternary.yAt(j);
                        break;
                    } else if (j == 0) {
                        isUp = close > this.primary.yAt(j);
                        break;
                    } else {
                        --j;
                    }
                }
            } else {
                // For the first bar the colour follows its own open, and a flat bar counts as
                // down.
                isUp = close > open;
            }

            WheelRecycler style = isUp ? this.upStyle : this.downStyle;
            Paint linePaint = isUp ? this.upPaint : this.downPaint;
            float top;
            float bottom;
            float tickY;
            if (isUpDir) {
                top = closeY;
                bottom = openY;
            } else {
                top = openY;
                bottom = closeY;
            }
            // The wicks run from high to the body's top and from the body's bottom to low.
            canvas.drawLine(x, highY, x, top, linePaint);
            canvas.drawLine(x, bottom, x, lowY, linePaint);
            // A flat bar gets a horizontal tick as wide as a body instead of a rectangle.
            if (openY == closeY) {
                canvas.drawLine(x - halfWidth, openY, x + halfWidth, openY, linePaint);
            } else if (!(xStep < minBodyWidth)) {
                tickY = isUpDir ? openY : closeY;
                // The rectangle's bottom edge is openY for up-direction bars and closeY otherwise,
                // with height |openY - closeY|: openY 200 and closeY 150 give a body from 150 to
                // 200.
                bodyRect.set(x - halfWidth, tickY - Math.abs(openY - closeY), x - halfWidth + xStep, tickY);
                // strokePaint is shared by every body and restyled before each drawRect.
                Paint fillPaint = this.strokePaint;
                if (isUpDir) {
                    StrokeStyle ss = (StrokeStyle)style.recycledViews;
                    // A missing style skips only this bar's body; its wicks are already drawn.
                    if (ss == null) {
                        ++i;
                        continue;
                    }
                    ss.applyTo(fillPaint);
                } else {
                    FillStyle vs = (FillStyle)style.wheel;
                    if (vs == null) {
                        ++i;
                        continue;
                    }
                    vs.apply(fillPaint, bodyRect);
                }
                canvas.drawRect(bodyRect, fillPaint);
            }
            ++i;
        }
    }

    @Override
    public boolean handleEvent(TouchInput event) {
        android.view.MotionEvent motionEvent = (android.view.MotionEvent)event.event;
        float rawX = motionEvent.getX();
        float rawY = motionEvent.getY();
        PointF touchPoint = new PointF(rawX, rawY);
        ChartViewport viewport = this.panel.model.getDateScale();
        int idx = viewport.indexAt(touchPoint.x, this.series);
        if (idx == Integer.MAX_VALUE) {
            return false;
        } else {
            float highV = this.secondary.yAt(idx);
            float lowV = this.tertiary.yAt(idx);
            YAxisRenderer yAxis = this.panel.yMapper;
            float highY = yAxis.toPixelY(highV);
            float lowY = yAxis.toPixelY(lowV);
            float barX = (float)(viewport.firstX + (double)(idx * viewport.unitWidth));
            PointF highPt = new PointF(barX, highY);
            PointF lowPt = new PointF(barX, lowY);
            if (TechnicalIndicators.isNearSegment(touchPoint, lowPt, highPt)) {
                return true;
            } else {
                float openV = this.primary.yAt(idx);
                float closeV = this.quaternary.yAt(idx);
                float openY = yAxis.toPixelY(openV);
                float closeY = yAxis.toPixelY(closeV);
                // Half a unit, raised to at least minBodyWidth, then halved: unitWidth 2 gives
                // max(1, 2) / 2 = 1 on each side.
                float halfWidth = Math.max((float)this.panel.model.getDateScale().unitWidth / 2.0f, this.minBodyWidth) / 2.0f;
                PointF topLeft = new PointF(barX - halfWidth, openY);
                PointF bottomRight = new PointF(barX + halfWidth, closeY);
                return TechnicalIndicators.isNearRectangle(touchPoint, topLeft, bottomRight);
            }
        }
    }
}
