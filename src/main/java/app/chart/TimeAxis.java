package app.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

/**
 * Renders the time (X) axis of the chart: labeled tick marks in a top and/or bottom band.
 */
public final class TimeAxis
{
    /**
     * Chart reference
     */
    public ChartViewport chart = null;
    /**
     * Text style for tick mark labels
     */
    public final Paint textPaint;
    /**
     * Custom renderers subscribed to this axis
     */
    public final ArrayList<EmptyHelper> listeners;
    public final ArrayList items;
    /**
     * Fill style of the axis bands
     */
    public final FillStyle borderStyle = new FillStyle(1);
    public final Paint borderPaint;
    public Boolean enabled;
    /**
     * Top axis rectangle
     */
    public final RectF topRect;
    /**
     * Bottom axis rectangle
     */
    public final RectF bottomRect;
    /**
     * Bottom label area (spans only the plot area, without the y-scale width)
     */
    public final RectF innerTopRect;
    /**
     * Top label area (spans only the plot area, without the y-scale width)
     */
    public final RectF outerTopRect;
    public final float zoomFactor;
    /**
     * X axis mode. Its zero-based value holds bit 1 for the bottom band and bit 2 for the top band
     */
    public final int labelMode;
    /**
     * Axis tick marks
     */
    public final ArrayList<BarDate> tickDates;
    /**
     * Fixed spacing between tick marks, NaN to space them by label width
     */
    public float fixedStep = Float.NaN;
    /**
     * Paint object for drawing tick mark lines
     */
    public final Paint linePaint;
    /**
     * Text style applied to the label paint
     */
    public final TextStyle gridLines;
    /**
     * Tick mark lines line style
     */
    public final StrokeStyle frameLines;
    /**
     * Margins around tick mark labels
     */
    public final Bounds4 margins;
    /**
     * Space between axis labels
     */
    public final float labelSpacing = 20f;
    /**
     * Height set by the owner; the layout sizes the bands from margins and label text.
     */
    public float height;

    // drag scrolling support
    /**
     * Whether a drag started on the axis is in progress
     */
    public boolean dragging = false;
    /**
     * Event value of the last drag step
     */
    public float dragStartValue;
    /**
     * Multiplier controlling how fast the chart responds to drag input
     */
    public final float scrollSensitivity = 10f;

    /**
     * Starts with empty rectangles. The first updateLayout therefore has no label area from an
     * earlier layout to place ticks in.
     */
    public TimeAxis(ChartViewport chartViewport)
    {
        margins = new Bounds4(0, 0, 5);
        enabled = false;
        labelMode = 2;
        listeners = new ArrayList<EmptyHelper>();
        items = new ArrayList<Object>();
        zoomFactor = 1f;

        borderStyle.color = Color.BLACK;
        borderPaint = new Paint();

        // red bold label text
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.RED);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // red stroked line, 1px wide
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(1.0f);

        bottomRect = new RectF();
        bottomRect.setEmpty();

        innerTopRect = new RectF();
        innerTopRect.setEmpty();
        topRect = new RectF();
        outerTopRect = new RectF();

        gridLines = new TextStyle();
        frameLines = new StrokeStyle();

        tickDates = new ArrayList<BarDate>();
        chart = chartViewport;
    }

    /**
     * Updates internal layout
     */
    public void updateLayout()
    {
        // Styles are applied to the paints before any text is measured, so tick spacing uses the
        // current font.
        Paint p = textPaint;
        TextStyle lines = gridLines;
        if (lines != null)
        {
            lines.apply(p);
        }

        StrokeStyle frame = frameLines;
        if (frame != null)
        {
            frame.applyTo(linePaint);
        }

        float x;

        float f, y1, offset;

        // tick marks are placed inside the label areas of the previous layout
        ArrayList<BarDate> tickDates = this.tickDates;
        // Ticks are rebuilt on every call. Their x range comes from the label areas left by the
        // previous call, because those areas are only reset and recomputed further down.
        tickDates.clear();

        ChartViewport area = chart;

        // create tick marks
        int mode = labelMode;

        // Without a minimum visible date no ticks are created, and draw renders only the bands.
        BarDate min = area.minVisible;

        float maxX = 0;
        float minX = 0;

        RectF innerHeaderRows =  innerTopRect;
        RectF headerRows = outerTopRect;

        if (min != null)
        {
            if (Float.isNaN(fixedStep))
            {
                // step right from the left edge, spacing ticks by the width of their labels
                if (area.minVisible.compareTo(area.maxVisible) == -1)
                {
                    // When both areas exist the bottom label area wins. Its x range, shrunk by the
                    // margins, bounds the ticks.
                    if (innerHeaderRows.isEmpty())
                    {
                        maxX = headerRows.right - margins.step;
                        minX = headerRows.left + margins.end;
                    }
                    else
                    {
                        maxX = innerHeaderRows.right - margins.step;
                        minX = innerHeaderRows.left + margins.end;
                    }

                    BarDate previousDate = new BarDate(0); // dummy date so the first label is written in full
                    x = minX;
                    float maxTextRight;

                    float textOutEdge = labelSpacing;

                    // Each tick sits at the period start under x. The next probe starts one label
                    // width plus labelSpacing to its right: a tick at 100 px with a 40 px label
                    // moves the probe to 160 px.
                    while (x < maxX)
                    {
                        // Aligning to the period can move the tick left of x, so y1, not x, is the
                        // tick position used below.
                        BarDate current = TechnicalIndicators.alignToPeriod(area.getValueAtX(x), area.ratio);
                        // A slot wider than a label and its spacing floors back onto the last
                        // tick; the probe then moves on by one slot.
                        if (current.compareTo(previousDate) <= 0)
                        {
                            x += area.unitWidth;
                            continue;
                        }
                        BarDate next = current;

                        y1 = area.valueToX(next); // x position of this tick

                        if (y1 >= maxX)
                        {
                            // last possible bar that still fits
                            break;
                        }
                        else
                        {
                            tickDates.add(next);
                            String labelText = formatLabel(current, previousDate);
                            Rect bounds = new Rect();
                            // Width depends on the previous date. The first label, and any label
                            // crossing a larger unit, is longer and pushes the next tick further
                            // right.
                            p.getTextBounds(labelText, 0, labelText.length(), bounds);
                            maxTextRight = bounds.width();
                            previousDate = current;
                            x = maxTextRight + textOutEdge + y1;
                        }
                    }
                }

                // A layout with a minimum visible date always ends with at least one tick.
                // minVisible is used when none fit or the visible range is empty or reversed.
                if (tickDates.size() == 0)
                {
                    tickDates.add(area.minVisible);
                }
            }
            else
            {
                if (area.minVisible.compareTo(area.maxVisible) == -1)
                {
                    if (innerHeaderRows.isEmpty())
                    {
                        maxX = headerRows.right - margins.step;
                        minX = headerRows.left + margins.end;
                    }
                    else
                    {
                        maxX = innerHeaderRows.right - margins.step;
                        minX = innerHeaderRows.left + margins.end;
                    }
                    // Fixed spacing steps raw values from the left edge without period alignment.
                    // fixedStep must be positive, or this loop never ends.
                    offset = fixedStep;
                    f = minX;
                    while (f < maxX)
                    {
                        tickDates.add(area.getValueAtX(f));
                        f += offset;
                    }
                }

                if (tickDates.size() == 0)
                {
                    tickDates.add(area.minVisible);
                }
            }
        }

        // here we know how many labels will be displayed
        topRect.setEmpty();
        // All rectangles are reset before being rebuilt. A band that labelMode leaves out keeps an
        // empty rectangle, and touches never hit it.
        bottomRect.setEmpty();
        innerHeaderRows.setEmpty();
        headerRows.setEmpty();

        // With labelMode 1 no rectangle is rebuilt, so the next layout has no label area to place
        // ticks in.
        if (mode != 1)
        {
            // create rectangles containing the labels
            RenderState yAxis = chart.chart.getYScale();
            f = yAxis.bounds.width();

            Rect bounds = new Rect();
            // This sample string is only measured for its height. The band height is
            // margins.padding plus that height plus margins.start.
            String longestDateLabel = "Jan 1";
            int maxChar = longestDateLabel.length();

            p.getTextBounds(longestDateLabel, 0, maxChar, bounds);
            y1 = margins.padding + bounds.height() + margins.start;

            RectF frame1 = chart.chart.getFrame();

            x = frame1.right;
            float x0 = frame1.left;
            y1 += 0;

            // Bands start right of the y-scale, at the frame left plus the y-scale bounds width.
            offset = x0 + f;

            RectF yAxisRect = yAxis.rect;
            boolean showHeader = (IndicatorUtils.toZeroBased(mode) & 2) == 2;
            boolean showFooter = (IndicatorUtils.toZeroBased(mode) & 1) == 1;

            if (showHeader)
            {
                topRect.set(offset, 0f, x, y1);
                // Label areas end short of the band by the y-scale frame width, keeping labels
                // clear of the scale.
                headerRows.set(offset, 0f, x - yAxisRect.width(), y1);
            }

            if (showFooter)
            {
                // y1 is reused here as the footer top, so the header must be set first. With a
                // frame bottom at 600 px and a 30 px band, the footer spans 570 to 600.
                y1 = frame1.bottom - y1;

                bottomRect.set(offset, y1, x, frame1.bottom);
                innerHeaderRows.set(offset, y1, x - yAxisRect.width(), frame1.bottom);
            }
        }

    }

    /**
     * Renders the item on the canvas
     *
     * @param c The canvas
     */
    public void draw(Canvas c)
    {
        // draw mark area
        int mode = labelMode;

        // These are the same zero-based bits as in updateLayout: 2 selects the top band, 1 the
        // bottom band.
        boolean showHeader = (IndicatorUtils.toZeroBased(mode) & 2) == 2;
        boolean showFooter = (IndicatorUtils.toZeroBased(mode) & 1) == 1;

        Paint cp = borderPaint;
        FillStyle s = borderStyle;

        RectF r;
        if (showHeader)
        {
            r = topRect;
            if (s != null)
            {
                s.apply(cp, r);
            }

            // When borderStyle is null the paint keeps whatever state it last had.
            c.drawRect(r, cp);
        }

        if (showFooter)
        {
            r = bottomRect;
            if (s != null)
            {
                s.apply(cp, r);
            }

            c.drawRect(r, cp);
        }

        c.save();

        String prevLabel = "";

        if (IndicatorUtils.toZeroBased(mode) != 0)
        {
            // draw marks
            float y0; // bottom of the bottom label area
            float y1; // text baseline (bottom)
            float y2; // bottom of the top label area
            float y3; // text baseline (top)

            RectF innerHeaderRows = innerTopRect;
            RectF headerRows = outerTopRect;

            y0 = innerHeaderRows.bottom;
            y1 = y0 - margins.padding;

            y2 = headerRows.bottom;
            y3 = y2 - margins.padding;

            ChartViewport x = chart;

            // Tick lines run from the bottom of each label area up to its top.
            float maxX0 = innerHeaderRows.top;
            float maxX1 = headerRows.top;

            float x1;
            BarDate d;

            BarDate previous = new BarDate(0); // dummy date so the first label is written in full
            for (BarDate current : tickDates)
            {
                x1 = x.valueToX(current);
                // The label is formatted from the value re-read at the tick's pixel, not from the
                // stored tick date.
                d = x.getRoundedValueAtX(x1);

                String next = formatLabel(d, previous);

                // skip ticks whose label repeats the previous one
                if (prevLabel.compareTo(next) != 0)
                {
                    if ((IndicatorUtils.toZeroBased(mode) & 1) == 1)
                    {
                        c.drawLine(x1, y0, x1, maxX0, linePaint);
                        // Text starts 3 px right of the tick line, on a baseline margins.padding
                        // above the area bottom.
                        c.drawText(next, x1 + 3f, y1, textPaint);
                    }
                    if ((IndicatorUtils.toZeroBased(mode) & 2) == 2)
                    {
                        c.drawLine(x1, y2, x1, maxX1, linePaint);
                        c.drawText(next, x1 + 3f, y3, textPaint);
                    }
                    // previous and prevLabel advance only for drawn ticks. A skipped duplicate
                    // does not change which date parts the next label writes in full.
                    previous = d;
                    prevLabel = next;
                }
            }
        }

        // subscribed renderers draw nothing here
        for (EmptyHelper renderer : listeners)
        {
        }

        // Restores the canvas state saved before the tick marks were drawn.
        c.restore();
    }

    /**
     * Handles a touch event
     *
     * @param e The chart event
     * @return true when a drag starts on one of the axis bands
     */
    public boolean onTouchEvent(ChartPoint e)
    {
        float screenX;
        float screenY;
        float f, y0, offset;

        ChartViewport a0 = chart;
        PointF pt;

        boolean handled = false;

        // modeMap turns the action into 1 (start of a drag), 2 (move) or 3 (finish). Actions
        // mapped to 0 fall through and are ignored.
        switch (SwitchMaps.modeMap[IndicatorUtils.toZeroBased(e.index)])
        {
            case 3:
            {
                // finish dragging
                if (dragging)
                {
                    dragging = false;
                    dragStartValue = 0;
                }

                break;
            }

            case 1:
            {
                // start dragging when the touch hits one of the axis bands
                boolean hit = false;
                pt = e.position;
                screenX = pt.x;
                screenY = pt.y;

                hit = topRect.contains(screenX, screenY);
                if (!hit)
                {
                    hit = bottomRect.contains(screenX, screenY);
                }
                if (hit)
                {
                    handled = true;
                    dragging = true;
                    // Stores this event's value so the first move compares against it.
                    dragStartValue = e.value;
                }

                break;
            }

            case 2:
            {
                // dragging in progress
                if (dragging)
                {
                    // Changes smaller than 0.01 from the last step are ignored. dragStartValue is
                    // still updated below, so slow drags never add up to a zoom.
                    if (Math.abs(dragStartValue - e.value) >= 0.01f)
                    {
                        f = e.value;
                        // Values of 1 or more pass unchanged, and values below 1 are negated: 2
                        // stays 2, 0.5 becomes -0.5.
                        y0 = f >= 1 ? f : -f;
                        offset = 5f;

                        // zoom the time scale by the drag amount
                        f = offset * y0 * scrollSensitivity;
                        // The zoom amount is 5 times y0 times scrollSensitivity, so 2 gives
                        // zoom(100) and 0.5 gives zoom(-25).
                        a0.zoom(f);
                    }
                    dragStartValue = e.value;
                }

                break;
            }

        }

        // Only the event that starts a drag reports handled; moves and the finish return false.
        return handled;
    }

    /**
     * Formats a tick label, writing the larger date parts only where they differ from the previous label's date
     */
    public String formatLabel(BarDate current, BarDate previous)
    {
        DateTimeFormatterBuilder b = new DateTimeFormatterBuilder();
        DateTimeFormatter f;
        String pattern;

        // Period modes not listed in formatMap map to 0 and use the default branch.
        switch (SwitchMaps.formatMap[IndicatorUtils.toZeroBased(chart.ratio.unit)])
        {
            case 1:
                pattern = "yyyy";
                f = DateTimeFormat.forPattern(pattern);
                return f.print(current);

            case 2:
                // Month labels add the year only when it differs from the previous label's year.
                pattern = current.getYear() != previous.getYear() ? "yyyy/MM" : "MM";
                f = DateTimeFormat.forPattern(pattern);
                return f.print(current);

            case 3:

            case 6:
                // Date-only labels write year and month only when they change; otherwise they show
                // just the day.
                if (current.getYear() != previous.getYear())
                {
                    pattern = "yyyy/MM/dd";
                    f = DateTimeFormat.forPattern(pattern);
                }
                else if (current.getMonth() != previous.getMonth())
                {
                    pattern = "MM/dd";
                    f = DateTimeFormat.forPattern(pattern);
                }
                else
                {
                    pattern = "dd";
                    f = DateTimeFormat.forPattern(pattern);
                }

                return f.print(current);

            case 4:

            case 5:
                // These periods write a date part only when it changes. Within the same day the
                // label is the time alone.
                if (current.getYear() != previous.getYear())
                {
                    pattern = "yyyy/MM/dd";
                    f = DateTimeFormat.forPattern(pattern);
                    b.append(f);
                    b.appendLiteral(" ");
                }
                else if (current.getMonth() != previous.getMonth())
                {
                    pattern = "MM/dd";
                    f = DateTimeFormat.forPattern(pattern);
                    b.append(f);
                    b.appendLiteral(" ");
                }
                else if (current.getDay() != previous.getDay())
                {
                    pattern = "dd";
                    f = DateTimeFormat.forPattern(pattern);
                    b.append(f);
                    b.appendLiteral(" ");
                }

                break;
            default:
                if (current.getYear() != previous.getYear())
                {
                    pattern = "yyyy/MM/dd";
                    f = DateTimeFormat.forPattern(pattern);
                    b.append(f);
                    b.appendLiteral(" ");
                }
                else if (current.getMonth() != previous.getMonth())
                {
                    pattern = "MM/dd";
                    f = DateTimeFormat.forPattern(pattern);
                    b.append(f);
                    b.appendLiteral(" ");
                }
                else if (current.getDay() != previous.getDay())
                {
                    pattern = "dd";
                    f = DateTimeFormat.forPattern(pattern);
                    b.append(f);
                    b.appendLiteral(" ");
                }
                else
                {
                    // For the same day as the previous label, a single space stands in for the
                    // date before the time.
                    b.appendLiteral(" ");
                }

                break;
        }

        // Only cases 4, 5 and the default reach here; the other cases return a date-only label
        // above.
        pattern = "HH:mm";
        f = DateTimeFormat.forPattern(pattern);
        b.append(f);
        f = b.toFormatter();

        return f.print(current);
    }

}
