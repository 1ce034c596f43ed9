/*
 * Drawing tool for a horizontal line that spans the full width of the panel's plot area. It is
 * stored as one PointMapper, and only its y matters, because both ends are pinned to plotRect left
 * and right. A long press while anchors maps to kindIndex case 4 places the line at the touched
 * point. After that, touches record which part was hit. Scroll gestures then start, move and end a
 * drag whenever isHandleHit accepts the current anchors. dragStartY keeps the y of the last event,
 * so each move applies only its own vertical change.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

public final class HorizontalLineTool extends Drawing {
    public float dragStartY = 0.0f;
    public PointMapper line = null;

    public HorizontalLineTool(ChartLayer panel) {
        super(panel);
        this.strokeStyle = new StrokeStyle();
    }

    public final boolean isHandleHit() {
        // anchors is mapped through EnumIndexMap.kindIndex. Cases 1 to 3 count as grabbed, and any
        // other value does not, including the 0 given to unlisted ordinals.
        switch (EnumIndexMap.kindIndex[IndicatorUtils.toZeroBased(this.anchors)]) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.line != null) {
            ChartLayer panel = this.chart;
            PointF p1 = this.line.toPoint(panel);
            p1.x = this.chart.plotRect.left;
            this.strokeStyle.applyTo(this.paint);
            PointF p2 = this.line.toPoint(panel);
            p2.x = this.chart.plotRect.right;
            Path path = new Path();
            path.moveTo(p1.x, p1.y);
            path.lineTo(p2.x, p2.y);
            canvas.drawPath(path, this.paint);
            // Handles are drawn at both ends only while the tool is selected.
            if (this.selected) {
                this.gestureState.drawHandle(p1, canvas);
                this.gestureState.drawHandle(p2, canvas);
            }
        }
    }

    @Override
    public final void onTouch(PointF clickedPoint) {
        if (isActive()) {
            this.dragStartY = 0.0f;
            // locatePoint returns 8 near the line and 1 elsewhere, so a miss leaves anchors as it
            // was and a hit stores 8.
            int locationId = locatePoint(clickedPoint);
            if (locationId != 1) {
                this.anchors = locationId;
            }
        }
    }

    @Override
    public final boolean onLongPress(TouchInput inp) {
        MotionEvent motionEvent = (MotionEvent) inp.event;
        PointF p1 = new PointF(motionEvent.getX(), motionEvent.getY());
        switch (EnumIndexMap.kindIndex[IndicatorUtils.toZeroBased(this.anchors)]) {
            case 4:
                PointF p12 = p1;
                this.line = getMagnetizedPoint(p12);
                // After placing the line, anchors is set to 1, and the tool is selected, detached
                // and redrawn.
                this.anchors = 1;
                setSelected(true);
                detach();
                redraw();
                return true;
            default:
                // Otherwise the press is consumed only when the tool is visible, not yet selected,
                // and the press lands near the line.
                boolean active = this.visible && !this.selected;
                if (!active || locatePoint(p1) == 1) {
                    return false;
                }
                if (!this.selected) {
                    setSelected(true);
                }
                return true;
        }
    }

    public final int locatePoint(PointF p2) {
        ChartLayer panel = this.chart;
        PointF start = this.line.toPoint(panel);
        start.x = this.chart.plotRect.left;
        PointF end = this.line.toPoint(panel);
        end.x = this.chart.plotRect.right;
        // The test segment runs at the line's screen y from plotRect.left to plotRect.right, so
        // the hit region covers the whole width.
        return TechnicalIndicators.isNearSegment(p2, start, end) ? 8 : 1;
    }

    @Override
    public final boolean onGesture(ScrollEvent scrollEvent) {
        PointMapper mapper;
        MotionEvent motionEvent = null;
        if (!isActive()) {
            return false;
        }
        // direction is mapped through stepIndex. Case 1 begins a drag and records the start y,
        // case 2 moves the line, and case 3 ends the drag by setting anchors back to 1.
        switch (EnumIndexMap.stepIndex[IndicatorUtils.toZeroBased(scrollEvent.direction)]) {
            case 1:
                boolean active = isHandleHit();
                if (active) {
                    MotionEvent motionEvent2 = (MotionEvent) scrollEvent.event;
                    if (motionEvent2 != null) {
                        motionEvent = motionEvent2;
                    }
                    this.dragStartY = motionEvent.getY();
                }
                return active;
            case 2:
                boolean active2 = isHandleHit();
                if (!active2) {
                    return false;
                }
                PointF p2 = new PointF(((MotionEvent) scrollEvent.moveEvent).getX(), ((MotionEvent) scrollEvent.moveEvent).getY());
                // anchors case 1 snaps the line to the finger position. Case 3 shifts the line by
                // the finger's vertical travel since the last event.
                switch (EnumIndexMap.kindIndex[IndicatorUtils.toZeroBased(this.anchors)]) {
                    case 1:
                        mapper = getMagnetizedPoint(p2);
                        break;
                    case 3:
                        // For example, dragStartY 200 with the finger now at 180 gives dy 20, so
                        // the line's screen y moves up 20 before it snaps.
                        float dy = this.dragStartY - ((MotionEvent) scrollEvent.moveEvent).getY();
                        PointF screenPos = this.line.toPoint(this.chart);
                        mapper = getMagnetizedPoint(new PointF(0.0f, screenPos.y - dy));
                        break;
                    default:
                        return false;
                }
                this.line = mapper;
                // Storing the current y makes the next move relative to this event rather than to
                // where the drag began.
                this.dragStartY = ((MotionEvent) scrollEvent.moveEvent).getY();
                redraw();
                return true;
            case 3:
                if (!isHandleHit()) {
                    return false;
                }
                this.anchors = 1;
                return true;
            default:
                return false;
        }
    }
}
