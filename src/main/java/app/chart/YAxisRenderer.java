/*
 * Maps the value axis of a chart layer to pixels: autoRange sets minValue and maxValue from the
 * visible series, updateScale widens them by the layer's margins and derives the two conversion
 * factors, and pixelToValue and toPixelY use those factors around originY. scrollBy changes the
 * range from a drag and asks the model to redraw, while measureLabel sizes a formatted value in
 * the label style.
 */
package app.chart;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

public final class YAxisRenderer {
    public ChartLayer plot;
    public final RectF plotRect = new RectF();
    public final RectF labelRect = new RectF();
    public final Paint gridPaint = new Paint();
    public final ArrayList gridLines = new ArrayList();
    public final ArrayList labels = new ArrayList();
    public final ArrayList markers = new ArrayList();
    public TextStyle textStyle;
    public FillStyle valueScale;
    public final Paint labelPaint = new Paint();
    public float minValue;
    public float maxValue;
    /**
     * minLimit and maxLimit are NaN from the constructor, so scrollBy applies no clamping with
     * them as set here.
     */
    public final float minLimit;
    public final float maxLimit;
    public boolean needsLayout;
    public final float labelSpacing;
    public final float labelMargin;
    public boolean inverted;
    /**
     * Holds value units per pixel, used by pixelToValue; unitsPerPixel is its reciprocal and is
     * used by toPixelY.
     */
    public float pixelsPerUnit;
    public float unitsPerPixel;
    public float originY;
    public final float reservedWidth;
    public final int tickCount;
    public float offset;
    public boolean visible;
    public final DecimalFormat formatter;
    public final Bounds4 margins;

    /**
     * Styles are taken from the plot's Y scale only when still unset; a null plot changes nothing
     * else.
     */
    public void setPlot(ChartLayer plot) {
        this.plot = plot;
        if (plot != null) {
            if (valueScale == null) {
                valueScale = plot.model.getYScale().fillStyle;
            }
            if (textStyle == null) {
                textStyle = this.plot.model.getYScale().style;
            }
        }
    }

    /**
     * Takes the lowest offset and highest x over every visible series painter.
     */
    public void autoRange() {
        float min = Float.POSITIVE_INFINITY;
        float max = Float.NEGATIVE_INFINITY;
        ArrayList seriesList = plot.seriesList;
        Iterator it = seriesList.iterator();
        while (it.hasNext()) {
            SeriesRenderer snapshot = (SeriesRenderer) it.next();
            MarkerState range = snapshot.createPainter();
            if (range.visible) {
                min = Math.min(min, range.offset);
                max = Math.max(max, range.x);
            }
        }
        // No visible series leaves min infinite, and the range falls back to 0 to 0, which makes
        // both pixel conversions return 0.
        if (Float.isInfinite(min)) {
            min = 0.0f;
            max = 0.0f;
        } else {
            // Pads both ends by 8% of the span, e.g. 100 to 200 becomes 92 to 208.
            float padding = (max - min) * 0.08f;
            min -= padding;
            max += padding;
        }
        minValue = min;
        maxValue = max;
    }

    /**
     * Converts the layer's pixel padding into value units and widens the range by it, so it must
     * follow autoRange and widens again on each further call.
     */
    public void updateScale() {
        float range = (maxValue - minValue) / plot.bounds.height();
        minValue -= plot.margins.padding * range;
        maxValue += plot.margins.start * range;
        float axisH = plot.offset;
        // E.g. a range of 0 to 100 over a plot offset of 200 gives pixelsPerUnit 0.5 and
        // unitsPerPixel 2.
        pixelsPerUnit = (maxValue - minValue) / axisH;
        unitsPerPixel = axisH / (maxValue - minValue);
    }

    public float pixelToValue(float pixel) {
        // Equal bounds would make unitsPerPixel infinite, so both conversions return 0 instead.
        if (minValue == maxValue) {
            return 0.0f;
        }
        // Pixel y grows downward, so distance above originY maps to value: with pixelsPerUnit 0.5,
        // a pixel 50 above originY gives minValue plus 25.
        return ((originY - pixel) * pixelsPerUnit) + minValue;
    }

    public float toPixelY(float value) {
        if (minValue == maxValue) {
            return 0.0f;
        }
        return originY - ((value - minValue) * unitsPerPixel);
    }

    public boolean containsPoint(float x, float y) {
        return plotRect.contains(x, y) || labelRect.contains(x, y);
    }

    /**
     * Moves both ends by the same shift in opposite directions, e.g. range 100, offset 200 and
     * delta 10 give shift -5, lowering min by 5 and raising max by 5.
     */
    public void scrollBy(float delta) {
        float range = maxValue - minValue;
        float shift = (-delta) * (range / plot.offset);
        float newMin = minValue + shift;
        float newMax = maxValue - shift;
        if (!Float.isNaN(minLimit) && newMin < minLimit) {
            newMin = minLimit;
        }
        if (!Float.isNaN(maxLimit) && newMax > maxLimit) {
            newMax = maxLimit;
        }
        // A span under 1e-5 or an inverted pair leaves the range unchanged and requests no redraw.
        if (Math.abs(newMax - newMin) < 1.0E-5) {
            return;
        }
        if (newMin < newMax) {
            minValue = newMin;
            maxValue = newMax;
            plot.model.requestRedraw();
        }
    }

    public Rect measureLabel(float value) {
        // The formatter shows at least two fraction digits.
        String text = formatter.format(value);
        Rect bounds = new Rect();
        // Measured in the label style, which may not be on the paint yet at the first layout.
        if (textStyle != null) textStyle.apply(labelPaint);
        labelPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    public YAxisRenderer(ChartLayer plot) {
        // NaN bounds mark the range as unset until autoRange or a caller fills them.
        minValue = Float.NaN;
        maxValue = Float.NaN;
        minLimit = Float.NaN;
        maxLimit = Float.NaN;
        formatter = new DecimalFormat();
        formatter.setMinimumFractionDigits(2);
        margins = new Bounds4(5.0f, 5.0f, 5.0f);
        needsLayout = true;
        labelSpacing = 10.0f;
        inverted = false;
        offset = 0.0f;
        tickCount = 1;
        reservedWidth = Float.NaN;
        labelMargin = 30.0f;
        // Called last so the styles come from the plot once the other fields are set.
        setPlot(plot);
    }
}
