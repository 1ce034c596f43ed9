/*
 * Lays out, draws and routes touch input to a vertical stack of chart panels and the draggable
 * dividers between neighbouring panels. setPanels or rebuildDividers keeps one divider per pair of
 * adjacent panels, and layoutPanels gives each panel and divider its rectangles from the shared
 * bounds. The three dispatch methods offer a gesture to dividers, overlays, axes, markers and
 * series in a fixed priority order, and return true as soon as one of them claims it. Panning and
 * zooming write straight into the shared date scale and each panel's value axis, and request a
 * redraw.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import app.chart.BarDate;

public final class PanelManager {
    /**
     * Panels in top-to-bottom order. layoutPanels stacks them in this order, and setPanels and
     * rebuildDividers pair neighbours by index.
     */
    public final ArrayList panels = new ArrayList();
    /**
     * One divider per adjacent pair of panels, each linking panel i (start) to panel i+1 (end).
     */
    public final ArrayList dividers = new ArrayList();
    public ChartView2 chart = null;
    /**
     * Area shared out among the panels by their scale fractions. It must be set before
     * layoutPanels runs.
     */
    public final RectF bounds = new RectF();
    /**
     * Template copied into every new divider, so settings made on it reach dividers created later.
     */
    public final RangeScroller dividerPrototype = new RangeScroller();

    /**
     * Starts with a single panel that takes the whole height (scale 1.0). With one panel there are
     * no dividers.
     */
    public PanelManager(ChartView2 chart) {
        this.chart = chart;
        ChartLayer[] panels = {new ChartLayer(chart, 1.0f)};
        setPanels(panels);
    }

    /**
     * Offers a scroll gesture first to the dividers, and only when the chart has no user drawing
     * in progress. It is then offered to each panel in turn. For each panel the order is: the
     * panel's own user drawing, its value axis, its markers, and finally panning of the plot.
     */
    public final boolean dispatchTouch(ScrollEvent scroll) {
        Drawing userDrawing = this.chart.getUserDrawing();
        Object obj = scroll.event;
        if (userDrawing == null) {
            Iterator it = this.dividers.iterator();
            while (it.hasNext()) {
                RangeScroller rangeScroller = (RangeScroller) it.next();
                boolean handleReceived;
                // The divider keeps a small state machine on its visible flag. Case 1 starts a
                // drag only when the touch lies inside the divider's bounds. Case 2 keeps
                // scrolling only while an earlier case 1 left it visible. Any other phase hides it
                // and declines the event.
                switch (TypeIndexMap.mapping[IndicatorUtils.toZeroBased(scroll.direction)]) {
                    case 1:
                        if (rangeScroller.bounds.contains(((MotionEvent) obj).getX(), ((MotionEvent) obj).getY())) {
                            // The delta is negated, so the divider moves opposite to the sign of
                            // deltaY.
                            rangeScroller.visible = Boolean.TRUE;
                            rangeScroller.scrollBy(-scroll.deltaY);
                            handleReceived = true;
                        } else {
                            handleReceived = false;
                        }
                        break;
                    case 2:
                        if (rangeScroller.visible) {
                            rangeScroller.scrollBy(-scroll.deltaY);
                            handleReceived = true;
                            break;
                        }
                        // fall through
                    default:
                        rangeScroller.visible = Boolean.FALSE;
                        handleReceived = false;
                        break;
                }
                if (handleReceived) {
                    return true;
                }
            }
        }
        Iterator it2 = this.panels.iterator();
        while (it2.hasNext()) {
            ChartLayer chartLayer = (ChartLayer) it2.next();
            ChartOverlay userDrawing2 = chartLayer.model.getUserDrawing();
            boolean handleReceived;
            done:
            {
                // A pending user drawing on this panel takes the gesture on its own terms. Axis,
                // markers and panning are not tried for this panel.
                if (userDrawing2 != null) {
                    handleReceived = userDrawing2.onGesture(scroll);
                    break done;
                }
                YAxisRenderer yAxisRenderer = chartLayer.yMapper;
                handled:
                {
                    if (yAxisRenderer != null) {
                        boolean axisHandled;
                        // Same three-phase scheme as the dividers, applied to the value axis of
                        // this panel.
                        switch (EnumMappings2.ordinalsA[IndicatorUtils.toZeroBased(scroll.direction)]) {
                            case 1:
                                if (yAxisRenderer.containsPoint(((MotionEvent) obj).getX(), ((MotionEvent) obj).getY())) {
                                    yAxisRenderer.visible = true;
                                    yAxisRenderer.scrollBy(-scroll.deltaY);
                                    axisHandled = true;
                                } else {
                                    axisHandled = false;
                                }
                                break;
                            case 2:
                                if (yAxisRenderer.visible) {
                                    yAxisRenderer.scrollBy(-scroll.deltaY);
                                    axisHandled = true;
                                    break;
                                }
                                // fall through
                            default:
                                yAxisRenderer.visible = false;
                                axisHandled = false;
                                break;
                        }
                        // Leaves the labelled block with handleReceived set to true, which stops
                        // the loop over panels.
                        if (axisHandled) {
                            break handled;
                        }
                    }
                    // The first marker that accepts the gesture claims it.
                    Iterator it3 = chartLayer.markers.iterator();
                    while (it3.hasNext()) {
                        if (((Drawing) it3.next()).onGesture(scroll)) {
                            break handled;
                        }
                    }
                    MotionEvent event = (MotionEvent) obj;
                    if (event != null) {
                        // The panel's step maps to a bit mask: bit 1 pans dates, bit 2 pans
                        // values, bit 4 pans dates and relayouts every axis. For example, a mask
                        // of 3 pans both the dates and the value range.
                        int mapType = IndicatorUtils.mapType(chartLayer.step);
                        boolean panDates = (mapType & 1) == 1;
                        boolean panAll = (mapType & 4) == 4;
                        boolean panValues = (mapType & 2) == 2;
                        if (panDates || panValues || panAll) {
                            float x = event.getX();
                            float y = event.getY();
                            // Panning applies only when the touch lies in this panel's plot rect.
                            if (chartLayer.plotRect.contains(x, y)) {
                                if (panDates) {
                                    // The date scale is shared by all panels, so every panel after
                                    // the first has its value axis laid out again.
                                    chartLayer.model.getDateScale().scroll(scroll.deltaX);
                                    // every panel but the first re-lays out its value axis
                                    int index = 0;
                                    for (ChartLayer otherLayer : (ArrayList<ChartLayer>) chartLayer.model.getChartPanels().panels) {
                                        if (index != 0) {
                                            otherLayer.yMapper.needsLayout = true;
                                        }
                                        index++;
                                    }
                                }
                                if (panValues) {
                                    float delta = -scroll.deltaY;
                                    // Each bound is moved by the same pixel distance and converted
                                    // back to a value. This keeps the span the same while shifting
                                    // it.
                                    float newMin = yAxisRenderer.pixelToValue(yAxisRenderer.toPixelY(yAxisRenderer.minValue) - delta);
                                    float minLimit = yAxisRenderer.minLimit;
                                    // NaN limits mean unbounded. The shift is dropped entirely,
                                    // not clamped, if the new minimum would reach minLimit or the
                                    // new maximum would reach maxLimit.
                                    if (Float.isNaN(minLimit) || !(newMin <= minLimit)) {
                                        float newMax = yAxisRenderer.pixelToValue(yAxisRenderer.toPixelY(yAxisRenderer.maxValue) - delta);
                                        float maxLimit = yAxisRenderer.maxLimit;
                                        if (Float.isNaN(maxLimit) || !(newMax >= maxLimit)) {
                                            yAxisRenderer.minValue = newMin;
                                            yAxisRenderer.maxValue = newMax;
                                            yAxisRenderer.plot.model.requestRedraw();
                                        }
                                    }
                                    int index = 0;
                                    for (ChartLayer otherLayer : (ArrayList<ChartLayer>) chartLayer.model.getChartPanels().panels) {
                                        if (index != 0) {
                                            otherLayer.yMapper.needsLayout = true;
                                        }
                                        index++;
                                    }
                                }
                                if (panAll) {
                                    chartLayer.model.getDateScale().scroll(scroll.deltaX);
                                    Iterator it4 = chartLayer.model.getChartPanels().panels.iterator();
                                    while (it4.hasNext()) {
                                        ((ChartLayer) it4.next()).yMapper.needsLayout = true;
                                    }
                                }
                                chartLayer.model.requestRedraw();
                            }
                        }
                    }
                    // Panning never claims the event, so later panels still see it. Each one acts
                    // only if the touch lies in its own plot rect.
                    handleReceived = false;
                    break done;
                }
                // Reached only through break handled, meaning the axis or a marker claimed the
                // gesture.
                handleReceived = true;
            }
            if (handleReceived) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles pinch-scale events. Panels with a user drawing in progress are skipped. A pinch that
     * starts on a panel's value axis rescales that axis; otherwise it zooms the date range. Only
     * the starting phase inside a plot rect returns true on the zoom path, so later phases still
     * pass to the remaining panels.
     */
    public final boolean dispatchScale(ChartPoint point) {
        Iterator it = this.panels.iterator();
        while (it.hasNext()) {
            ChartLayer chartLayer = (ChartLayer) it.next();
            if (chartLayer.model.getUserDrawing() != null) {
                continue;
            }
            YAxisRenderer yAxisRenderer = chartLayer.yMapper;
            if (yAxisRenderer != null) {
                boolean handleReceived;
                // Case 1 arms axis scaling when the pinch starts on the axis, and stores the
                // current factor in offset as the baseline. Case 2 rescales while armed. Case 3
                // disarms it.
                switch (EnumMappings2.ordinalsA[IndicatorUtils.toZeroBased(point.index)]) {
                    case 1: {
                        PointF pointF = point.position;
                        if (yAxisRenderer.containsPoint(pointF.x, pointF.y)) {
                            yAxisRenderer.inverted = true;
                            yAxisRenderer.offset = point.value;
                            handleReceived = true;
                            break;
                        }
                        handleReceived = false;
                        break;
                    }
                    case 2:
                        if (yAxisRenderer.inverted) {
                            // Steps smaller than 0.01 from the last factor are ignored. offset is
                            // still replaced below, so ignored steps are dropped rather than added
                            // up.
                            if (Math.abs(yAxisRenderer.offset - point.value) >= 0.01f) {
                                float factor = point.value;
                                float maxValue = yAxisRenderer.maxValue;
                                float minValue = yAxisRenderer.minValue;
                                float valuePerPixel = (maxValue - minValue) / yAxisRenderer.plot.offset;
                                // Example: a range of 0 to 100 over plot.offset 200 gives
                                // valuePerPixel 0.5. With labelSpacing 1, a factor of 1.2 gives
                                // change 3, which narrows the range to 3 to 97. A factor of 0.8
                                // gives change -3.125, which widens it to -3.125 to 103.125.
                                float change = (factor >= 1.0f ? valuePerPixel * factor : -valuePerPixel / factor) * 5.0f * yAxisRenderer.labelSpacing;
                                float newMin = minValue + change;
                                float newMax = maxValue - change;
                                float minLimit = yAxisRenderer.minLimit;
                                float maxLimit = yAxisRenderer.maxLimit;
                                // Each side is clamped separately to its limit; a NaN limit leaves
                                // that side free.
                                if (!Float.isNaN(minLimit) && newMin < minLimit) {
                                    newMin = minLimit;
                                }
                                if (!Float.isNaN(maxLimit) && newMax > maxLimit) {
                                    newMax = maxLimit;
                                }
                                // A range that would collapse below 1e-05 or invert is not
                                // applied, but the event still counts as handled.
                                if (!(Math.abs(newMax - newMin) < 1e-05) && newMin < newMax) {
                                    yAxisRenderer.minValue = newMin;
                                    yAxisRenderer.maxValue = newMax;
                                    yAxisRenderer.plot.model.requestRedraw();
                                }
                                handleReceived = true;
                            } else {
                                handleReceived = false;
                            }
                            yAxisRenderer.offset = point.value;
                            break;
                        }
                        handleReceived = false;
                        break;
                    case 3:
                        if (yAxisRenderer.inverted) {
                            yAxisRenderer.inverted = false;
                            yAxisRenderer.offset = 0.0f;
                        }
                        handleReceived = false;
                        break;
                    default:
                        handleReceived = false;
                        break;
                }
                if (handleReceived) {
                    return true;
                }
            }
            switch (SwitchMaps2.phaseOrdinals[IndicatorUtils.toZeroBased(point.index)]) {
                case 1: {
                    PointF pointF2 = point.position;
                    // The pinch arms this panel only if it starts inside the plot rect.
                    // activeValue holds the last factor seen.
                    if (chartLayer.plotRect.contains(pointF2.x, pointF2.y)) {
                        chartLayer.active = true;
                        chartLayer.activeValue = point.value;
                        return true;
                    }
                    break;
                }
                case 2:
                    if (chartLayer.active) {
                        float previous = chartLayer.activeValue;
                        float factor = point.value;
                        float difference = previous - factor;
                        // A zero factor would divide by zero below, and changes under 0.01 are
                        // ignored.
                        if (factor != 0.0f && Math.abs(difference) >= 0.01f) {
                            float direction;
                            // The sign of direction comes from whether the factor grew or shrank
                            // since the previous event.
                            if (chartLayer.activeValue <= factor) {
                                direction = 1.0f;
                            } else {
                                direction = -1.0f;
                            }
                            // For example, a factor of 0.5 that shrank from 0.6 gives direction
                            // -1. With tapRadius 2, amount = -1 / 0.5 * 2 * 5 = -20.
                            float amount = (factor >= 1.0f ? direction * factor : direction / factor) * chartLayer.tapRadius * 5.0f;
                            switch (SwitchMaps2.actionOrdinals[chartLayer.mode - 1]) {
                                case 1:
                                    chartLayer.model.getDateScale().zoom(amount);
                                    break;
                                case 2:
                                    chartLayer.model.getDateScale().zoom(amount);
                                    chartLayer.yMapper.needsLayout = true;
                                    break;
                                // Anchored zoom: the shift is split by where the pinch sits across
                                // the plot. Example: for a plot 400 wide from left 0, a pinch at x
                                // 100 with amount 20 moves the left edge in by 5 and the right
                                // edge by 15.
                                case 3:
                                case 4: {
                                    float width = chartLayer.plotRect.width();
                                    float x = point.position.x;
                                    RectF rectF = chartLayer.plotRect;
                                    float leftShift = (x - rectF.left) * amount / width;
                                    float rightShift = (rectF.right - x) * amount / width;
                                    ChartViewport dateScale = chartLayer.model.getDateScale();
                                    RectF scaleBounds = dateScale.bounds;
                                    float newLeft = scaleBounds.left + leftShift;
                                    float newRight = scaleBounds.right - rightShift;
                                    // Crossed edges leave the range unchanged.
                                    if (!(newLeft > newRight)) {
                                        BarDate leftPoint = dateScale.getValueAtX(newLeft);
                                        BarDate rightPoint = dateScale.getValueAtX(newRight);
                                        BarDate newStart = leftPoint;
                                        boolean keepStart;
                                        try {
                                            // The new start must come before the current end date.
                                            // A failing or throwing comparison falls back to the
                                            // end date.
                                            keepStart = newStart.compareTo(dateScale.getEndDate()) < 0;
                                        } catch (Exception e) {
                                            keepStart = false;
                                        }
                                        if (!keepStart) {
                                            newStart = dateScale.getEndDate();
                                        }
                                        BarDate newEnd = rightPoint;
                                        boolean keepEnd;
                                        try {
                                            // Likewise, the new end must come after the current
                                            // start date, or it falls back to the start date.
                                            keepEnd = newEnd.compareTo(dateScale.getStartDate()) > 0;
                                        } catch (Exception e) {
                                            keepEnd = false;
                                        }
                                        if (!keepEnd) {
                                            newEnd = dateScale.getStartDate();
                                        }
                                        float barCount = TechnicalIndicators.secondsBetween(newEnd, newStart) / dateScale.ratio.seconds;
                                        // The new range is applied only if all of these hold: it
                                        // spans at least 0.001 units of ratio.seconds, it lies
                                        // within minSpacing and maxSpacing (NaN meaning no bound),
                                        // and it differs from the current visible range.
                                        if (!(barCount < 0.001f)
                                                && (Float.isNaN(dateScale.minSpacing) || !(barCount < dateScale.minSpacing))
                                                && (Float.isNaN(dateScale.maxSpacing) || !(barCount > dateScale.maxSpacing))
                                                && (dateScale.minVisible.compareTo(newStart) != 0
                                                || dateScale.maxVisible.compareTo(newEnd) != 0)) {
                                            // The bar count is divided by ratio.seconds a second
                                            // time before the scale limits are checked.
                                            float scaledCount = barCount / dateScale.ratio.seconds;
                                            if ((Float.isNaN(dateScale.minScaleLimit) || !(scaledCount < dateScale.minScaleLimit))
                                                    && (Float.isNaN(dateScale.maxScaleLimit) || !(scaledCount > dateScale.maxScaleLimit))) {
                                                dateScale.minVisible = newStart;
                                                dateScale.maxVisible = newEnd;
                                                dateScale.chart.requestRedraw();
                                            }
                                        }
                                    }
                                    // This checks the raw mode value, not the mapped ordinal. Only
                                    // mode 4 also relayouts this panel's value axis.
                                    if (chartLayer.mode == 4) {
                                        chartLayer.yMapper.needsLayout = true;
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                        // The baseline is replaced on every event while active, whether or not a
                        // zoom was applied.
                        chartLayer.activeValue = point.value;
                    }
                    break;
                case 3:
                    if (chartLayer.active) {
                        chartLayer.active = false;
                        chartLayer.activeValue = 0.0f;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Handles taps for the first panel whose view rect contains the event. Without a user drawing,
     * the order is: markers, then a label near the zero line, then the value axis, then the
     * series. With a user drawing, only the drawing that belongs to this panel gets the tap, and
     * only inside its plot rect. The event is cast to MotionEvent, so tap.event must hold one.
     */
    public final boolean dispatchTap(TouchInput tap) {
        Iterator it = this.panels.iterator();
        while (it.hasNext()) {
            ChartLayer chartLayer = (ChartLayer) it.next();
            MotionEvent event = (MotionEvent) tap.event;
            if (chartLayer.viewRect.contains(event.getX(), event.getY())) {
                chartLayer.model.invalidate();
                boolean handleTap;
                done:
                {
                    if (chartLayer.viewRect.contains(event.getX(), event.getY())) {
                        ChartOverlay userDrawing = chartLayer.model.getUserDrawing();
                        if (userDrawing == null) {
                            ArrayList arrayList = chartLayer.markers;
                            Iterator it2 = arrayList.iterator();
                            while (it2.hasNext()) {
                                // The first marker that accepts the tap claims it.
                                if (((Drawing) it2.next()).onLongPress(tap)) {
                                    handleTap = true;
                                    break done;
                                }
                            }
                            YAxisRenderer yAxisRenderer = chartLayer.yMapper;
                            // a placeholder is hit by a tap near the zero line
                            Placeholder placeholder = null;
                            Iterator it3 = yAxisRenderer.labels.iterator();
                            while (it3.hasNext()) {
                                Placeholder candidate = (Placeholder) it3.next();
                                // Only a tap whose index is 2 can hit a label. The test uses only
                                // the tap point and the zero line, so the first label in the list
                                // is the one chosen.
                                if (tap.index == 2) {
                                    PointF pointF = new PointF(event.getX(), event.getY());
                                    Objects.requireNonNull(candidate);
                                    float pixelY = yAxisRenderer.toPixelY(0.0f);
                                    if (TechnicalIndicators.isNearSegment(pointF, new PointF(yAxisRenderer.plot.plotRect.left, pixelY), new PointF(yAxisRenderer.plot.plotRect.right, pixelY))) {
                                        placeholder = candidate;
                                        break;
                                    }
                                }
                            }
                            if (placeholder != null) {
                                yAxisRenderer.labels.remove(placeholder);
                            } else {
                                // An index 2 tap on the value axis asks for the axis to be laid
                                // out again on the next layout pass.
                                if (tap.index == 2 && yAxisRenderer.containsPoint(event.getX(), event.getY())) {
                                    yAxisRenderer.needsLayout = true;
                                    yAxisRenderer.plot.model.requestRedraw();
                                    handleTap = true;
                                    break done;
                                }
                                // An unclaimed tap clears every marker selection. After that, the
                                // first series whose handleEvent accepts the tap claims it; if
                                // none does, the tap is declined.
                                Iterator it4 = arrayList.iterator();
                                while (it4.hasNext()) {
                                    Drawing drawing = (Drawing) it4.next();
                                    if (drawing.selected) {
                                        drawing.setSelected(false);
                                        drawing.redraw();
                                    }
                                }
                                Iterator it5 = chartLayer.seriesList.iterator();
                                while (true) {
                                    if (!it5.hasNext()) {
                                        handleTap = false;
                                        break done;
                                    }
                                    if (((SeriesRenderer) it5.next()).handleEvent(tap)) {
                                        break;
                                    }
                                }
                            }
                            handleTap = true;
                            break done;
                        }
                        // An active user drawing handles taps only on its own panel, so taps on
                        // other panels are declined.
                        if (userDrawing.chart == chartLayer) {
                            float x = event.getX();
                            float y = event.getY();
                            if (chartLayer.plotRect.contains(x, y)) {
                                handleTap = userDrawing.onLongPress(tap);
                                break done;
                            }
                        }
                    }
                    handleTap = false;
                }
                if (handleTap) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stacks the panels top to bottom inside bounds, each taking its scale share of the height. It
     * then computes the inner plot area, the axis rects, the scale ratios and the tick values, and
     * finally places the dividers. Example: bounds 600 high with scales 0.7 and 0.3 gives panels
     * spanning 0 to 420 and 420 to 600.
     */
    public final void layoutPanels() {
        float offsetTop = 0.0f;
        for (ChartLayer chartLayer : (ArrayList<ChartLayer>) this.panels) {
            RectF rectF = this.bounds;
            float top = rectF.top + offsetTop;
            float width = rectF.width();
            float bottom = (rectF.height() * chartLayer.scale) + top;
            RectF rectF2 = chartLayer.plotRect;
            float left = rectF.left;
            rectF2.set(left, top, left + width, bottom);
            RectF rectF3 = chartLayer.viewRect;
            // The view rect takes its horizontal extent from the chart frame rather than from
            // bounds.
            rectF3.set(chartLayer.model.getFrame().left, top, chartLayer.model.getFrame().right, bottom);
            float plotLeft = rectF2.left;
            Bounds4 bounds4 = chartLayer.margins;
            float marginLeft = bounds4.end;
            float insetLeft = plotLeft + marginLeft;
            float insetTop = rectF2.top + bounds4.start;
            // Margins are read as end for left, step for right, start for top and padding for
            // bottom.
            chartLayer.bounds.set(insetLeft, insetTop, width + insetLeft - marginLeft - bounds4.step, rectF2.height() + insetTop - bounds4.padding - bounds4.start);
            // offset holds the panel's full height and is also what advances offsetTop for the
            // next panel.
            chartLayer.offset = rectF2.height();
            YAxisRenderer yAxisRenderer = chartLayer.yMapper;
            if (yAxisRenderer != null) {
                RenderState yScale = yAxisRenderer.plot.model.getYScale();
                RectF rectF4 = yAxisRenderer.plotRect;
                rectF4.setEmpty();
                RectF rectF5 = yAxisRenderer.labelRect;
                rectF5.setEmpty();
                Objects.requireNonNull(yScale);
                RectF rectF6 = yAxisRenderer.plot.plotRect;
                float axisBottom = rectF6.bottom;
                float axisTop = rectF6.top;
                // The label rect is filled only for a locked scale, and the plot rect only for a
                // visible one; otherwise each stays empty.
                if (yScale.isLocked()) {
                    RectF rectF7 = yScale.rect;
                    rectF5.set(rectF7.left, axisTop, rectF7.right, axisBottom);
                }
                if (yScale.isVisible()) {
                    RectF rectF8 = yScale.bounds;
                    rectF4.set(rectF8.left, axisTop, rectF8.right, axisBottom);
                }
                yAxisRenderer.originY = axisBottom;
                float maxValue = yAxisRenderer.maxValue;
                float minValue = yAxisRenderer.minValue;
                float plotHeight = yAxisRenderer.plot.offset;
                yAxisRenderer.pixelsPerUnit = (maxValue - minValue) / plotHeight;
                yAxisRenderer.unitsPerPixel = plotHeight / (maxValue - minValue);
                // Pending layout requests from panning, zooming or taps are handled here once and
                // then cleared.
                if (yAxisRenderer.needsLayout) {
                    yAxisRenderer.updateScale();
                    yAxisRenderer.needsLayout = false;
                }
                ArrayList list = yAxisRenderer.markers;
                list.clear();
                Objects.requireNonNull(yAxisRenderer.plot.model.getYScale());
                // Ticks are rebuilt from scratch on every layout and only when both bounds are
                // real numbers. The style is taken from the chart's y scale the first time it is
                // needed.
                if (!Float.isNaN(yAxisRenderer.minValue) && !Float.isNaN(yAxisRenderer.maxValue)) {
                    if (yAxisRenderer.textStyle == null) {
                        yAxisRenderer.textStyle = yAxisRenderer.plot.model.getYScale().style;
                    }
                    yAxisRenderer.textStyle.apply(yAxisRenderer.labelPaint);
                    switch (EnumMappings2.ordinalsB[yAxisRenderer.tickCount - 1]) {
                        case 1: {
                            // evenly spaced ticks, from the bottom up
                            float labelHeight = yAxisRenderer.measureLabel(yAxisRenderer.minValue).height();
                            list.clear();
                            RectF area = rectF4;
                            if (!rectF5.isEmpty()) {
                                area = rectF5;
                            }
                            float areaBottom = area.bottom;
                            float quarterHeight = labelHeight / 4.0f;
                            Bounds4 bounds42 = yAxisRenderer.margins;
                            float tickY = areaBottom - quarterHeight - bounds42.padding;
                            float topLimit = area.top + quarterHeight + bounds42.start;
                            for (; tickY >= topLimit; tickY -= yAxisRenderer.labelMargin + labelHeight) {
                                list.add(Float.valueOf(yAxisRenderer.pixelToValue(tickY)));
                            }
                            break;
                        }
                        case 2: {
                            // ticks at multiples of the step, skipping those that would overlap
                            float labelHeight = yAxisRenderer.measureLabel(yAxisRenderer.maxValue).height();
                            float lastY = yAxisRenderer.plot.plotRect.bottom;
                            float startValue = yAxisRenderer.minValue;
                            float step = yAxisRenderer.reservedWidth;
                            // The start value is truncated toward zero to a multiple of the step.
                            // A tick is kept only if it sits more than one label height above the
                            // last kept tick, counting from the plot bottom.
                            for (float value = (int) (startValue / step) * step; value < yAxisRenderer.maxValue; value += step) {
                                float tickY = labelHeight / 4.0f + yAxisRenderer.toPixelY(value);
                                if (lastY - tickY > labelHeight) {
                                    list.add(Float.valueOf(value));
                                    lastY = tickY;
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            for (SeriesRenderer seriesRenderer : (ArrayList<SeriesRenderer>) chartLayer.seriesList) {
                Objects.requireNonNull(seriesRenderer);
            }
            // Each panel's top follows on from the sum of the heights of the panels above it.
            offsetTop += chartLayer.offset;
        }
        Iterator it = this.dividers.iterator();
        while (it.hasNext()) {
            RangeScroller rangeScroller = (RangeScroller) it.next();
            RectF rectF = rangeScroller.start.plotRect;
            float left = rectF.left;
            float bottom = rectF.bottom;
            float halfSpacing = rangeScroller.spacing / 2.0f;
            // Each divider is a strip of height spacing, centred on the bottom edge of its upper
            // panel, across that panel's width.
            rangeScroller.bounds.set(left, bottom - halfSpacing, rectF.right, halfSpacing + rangeScroller.start.plotRect.bottom);
        }
    }

    /**
     * Builds n-1 dividers from copies of the prototype, one for each neighbouring pair. An empty
     * or single-panel list leaves none.
     */
    public final void rebuildDividers() {
        this.dividers.clear();
        ArrayList arrayList = this.panels;
        int size = arrayList.size();
        for (int i = 0; i < size - 1; i++) {
            RangeScroller rangeScroller = new RangeScroller(this.dividerPrototype);
            rangeScroller.start = (ChartLayer) arrayList.get(i);
            rangeScroller.end = (ChartLayer) arrayList.get(i + 1);
            this.dividers.add(rangeScroller);
        }
    }

    /**
     * The removed panel's scale is added to the first remaining panel, so the fractions keep their
     * total. When the last panel goes, the divider list is left as it was.
     */
    public final void removePanel(ChartLayer chartLayer) {
        this.panels.remove(chartLayer);
        if (this.panels.size() > 0) {
            ((ChartLayer) this.panels.get(0)).scale += chartLayer.scale;
            rebuildDividers();
        }
    }

    /**
     * Replaces every panel and divider, creating a divider each time a panel after the first is
     * added. Models are set only after the whole list is built.
     */
    public final void setPanels(ChartLayer[] chartLayerArr) {
        this.panels.clear();
        this.dividers.clear();
        for (ChartLayer chartLayer : chartLayerArr) {
            this.panels.add(chartLayer);
            if (this.panels.size() > 1) {
                RangeScroller rangeScroller = new RangeScroller(this.dividerPrototype);
                rangeScroller.start = (ChartLayer) this.panels.get(this.panels.size() - 2);
                rangeScroller.end = (ChartLayer) this.panels.get(this.panels.size() - 1);
                this.dividers.add(rangeScroller);
            }
        }
        Iterator it = this.panels.iterator();
        while (it.hasNext()) {
            ChartLayer chartLayer2 = (ChartLayer) it.next();
            chartLayer2.setModel(this.chart);
        }
    }

    /**
     * Draws each panel's markers clipped to its plot rect. save and restore keep each panel's clip
     * from affecting the next panel.
     */
    public final void drawPanels(Canvas canvas) {
        Iterator it = this.panels.iterator();
        while (it.hasNext()) {
            ChartLayer chartLayer = (ChartLayer) it.next();
            if (chartLayer.markers != null) {
                canvas.save();
                // From API 26 the one-argument clipRect overload is used; the REPLACE op is passed
                // only on older versions.
                if (Build.VERSION.SDK_INT >= 26) {
                    canvas.clipRect(chartLayer.plotRect);
                } else {
                    canvas.clipRect(chartLayer.plotRect, Region.Op.REPLACE);
                }
                Iterator it2 = chartLayer.markers.iterator();
                while (it2.hasNext()) {
                    Drawing drawing = (Drawing) it2.next();
                    // An exception from one drawing is printed and skipped, so the remaining
                    // drawings still draw and restore still runs.
                    try {
                        drawing.draw(canvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                canvas.restore();
            }
        }
    }
}
