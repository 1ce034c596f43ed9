/*
 * Shows a two-point retracement drawing and lets the user place and drag it by touch. Long presses
 * set the start anchor and then the end anchor. hitTest classifies later touches as the start
 * point, the end point, the segment or a miss, and onTouch stores that code in anchors. Scroll
 * moves then shift one end or both according to anchors, using lastTouchX and lastTouchY as the
 * previous finger position.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

public final class FibonacciRetracement extends Drawing {
    /**
     * Last finger position seen by a scroll, used to turn the next move into a drag delta. onTouch
     * resets both to zero.
     */
    public float lastTouchX;
    public float lastTouchY;
    public PointMapper endPoint;
    public PointMapper startPoint;

    /**
     * With only a start point this draws just a handle there. With both points it draws the
     * diagonal plus six horizontal level lines spanning the two x positions, and adds end handles
     * only while selected.
     */
    @Override
    public void draw(Canvas canvas) {
        if (startPoint == null) {
            return;
        }
        ChartLayer layer = this.chart;
        PointF translatePoint = startPoint.toPoint(layer);
        DragHandle dragHandle = gestureState;
        if (endPoint == null) {
            dragHandle.drawHandle(translatePoint, canvas);
            return;
        }
        StrokeStyle strokeStyle = this.strokeStyle;
        Paint paint = this.paint;
        strokeStyle.applyTo(paint);
        PointF translatePoint2 = endPoint.toPoint(layer);
        Path path = new Path();
        path.moveTo(translatePoint.x, translatePoint.y);
        path.lineTo(translatePoint2.x, translatePoint2.y);
        canvas.drawPath(path, paint);
        // Each level's y is end.y plus a fraction of (start.y - end.y), so fraction 0 sits on the
        // end point and 1 on the start point. With start y 100 and end y 300, the 0.236 line lands
        // at 300 + (100 - 300) × 0.236 = 252.8.
        path.moveTo(translatePoint.x, translatePoint2.y + ((translatePoint.y - translatePoint2.y) * 0.0f));
        path.lineTo(translatePoint2.x, translatePoint2.y + ((translatePoint.y - translatePoint2.y) * 0.0f));
        canvas.drawPath(path, paint);
        path.moveTo(translatePoint.x, translatePoint2.y + ((translatePoint.y - translatePoint2.y) * 0.236f));
        path.lineTo(translatePoint2.x, translatePoint2.y + ((translatePoint.y - translatePoint2.y) * 0.236f));
        canvas.drawPath(path, paint);
        path.moveTo(translatePoint.x, translatePoint2.y + ((translatePoint.y - translatePoint2.y) * 0.382f));
        path.lineTo(translatePoint2.x, translatePoint2.y + ((translatePoint.y - translatePoint2.y) * 0.382f));
        canvas.drawPath(path, paint);
        path.moveTo(translatePoint.x, translatePoint2.y + ((translatePoint.y - translatePoint2.y) * 0.5f));
        path.lineTo(translatePoint2.x, translatePoint2.y + ((translatePoint.y - translatePoint2.y) * 0.5f));
        canvas.drawPath(path, paint);
        path.moveTo(translatePoint.x, translatePoint2.y + ((translatePoint.y - translatePoint2.y) * 0.618f));
        path.lineTo(translatePoint2.x, translatePoint2.y + ((translatePoint.y - translatePoint2.y) * 0.618f));
        canvas.drawPath(path, paint);
        path.moveTo(translatePoint.x, translatePoint2.y + ((translatePoint.y - translatePoint2.y) * 1.0f));
        path.lineTo(translatePoint2.x, translatePoint2.y + ((translatePoint.y - translatePoint2.y) * 1.0f));
        canvas.drawPath(path, paint);
        if (selected) {
            dragHandle.drawHandle(translatePoint, canvas);
            dragHandle.drawHandle(translatePoint2, canvas);
        }
    }

    @Override
    public boolean onLongPress(TouchInput gestureInput) {
        MotionEvent event = (MotionEvent) gestureInput.event;
        PointF point = new PointF(event.getX(), event.getY());
        // anchors is mapped through EnumMappings.ordinalMap. Mapped case 4 stores the press as the
        // start point and sets anchors to 3. Mapped case 5 stores the end point, sets anchors to
        // 1, selects the drawing and calls detach. Both cases then redraw.
        switch (EnumMappings.ordinalMap[IndicatorUtils.toZeroBased(anchors)]) {
            case 4:
                startPoint = getMagnetizedPoint(point);
                anchors = 3;
                break;
            case 5:
                endPoint = getMagnetizedPoint(point);
                anchors = 1;
                setSelected(true);
                detach();
                break;
            default:
                if (visible && !dragging) {
                    // Otherwise, a press on a visible drawing that is not being dragged selects it
                    // when hitTest finds it. A miss (code 1) returns false.
                    if (hitTest(point) == 1) return false;
                    if (!selected) {
                        setSelected(true);
                    }

                    return true;
                }
                return false;
        }
        redraw();

        return true;
    }

    public FibonacciRetracement(ChartLayer layer) {
        super(layer);
        this.lastTouchX = 0.0f;
        this.lastTouchY = 0.0f;
        this.endPoint = null;
        this.startPoint = null;
        strokeStyle = new StrokeStyle();
    }

    /**
     * A miss leaves anchors unchanged, so the previous state still drives the next scroll.
     */
    @Override
    public void onTouch(PointF pointF) {
        if (!isActive()) {
            return;
        }
        this.lastTouchY = 0.0f;
        this.lastTouchX = 0.0f;
        int hitResult = hitTest(pointF);
        if (hitResult == 1) return;
        anchors = hitResult;
    }

    /**
     * scrollEvent.direction is mapped through EnumMappings.typeMap. Case 1 starts a drag by saving
     * the finger position, case 2 applies a move, and case 3 ends the drag by setting anchors back
     * to 1. Each case returns true only when isAdjusting holds.
     */
    @Override
    public boolean onGesture(ScrollEvent scrollEvent) {
        if (!isActive()) {
            return false;
        }
        switch (EnumMappings.typeMap[IndicatorUtils.toZeroBased(scrollEvent.direction)]) {
            case 1:
                boolean canDrag = isAdjusting();
                if (canDrag) {
                    lastTouchX = ((MotionEvent) scrollEvent.event).getX();
                    lastTouchY = ((MotionEvent) scrollEvent.event).getY();
                }
                return canDrag;
            case 2:
                PointMapper mappedEndPoint;
                if (!isAdjusting()) {
                    return false;
                }
                PointF touchPointInPixels = new PointF(((MotionEvent) scrollEvent.moveEvent).getX(), ((MotionEvent) scrollEvent.moveEvent).getY());
                // Mapped case 1 moves only the start point and case 2 only the end point, each
                // snapped through getMagnetizedPoint. Any other code returns without updating the
                // saved position.
                switch (EnumMappings.ordinalMap[IndicatorUtils.toZeroBased(anchors)]) {
                    case 1:
                        startPoint = getMagnetizedPoint(touchPointInPixels);
                        break;
                    case 2:
                        mappedEndPoint = getMagnetizedPoint(touchPointInPixels);
                        this.endPoint = mappedEndPoint;
                        break;
                    case 3:
                        // Move both ends by the drag distance since the last event
                        float f4 = ((MotionEvent) scrollEvent.moveEvent).getX() - lastTouchX;
                        // f5 is measured upward, so subtracting it adds the finger's downward
                        // motion. A move from (100, 200) to (110, 190) gives f4 = 10 and f5 = 10,
                        // and a start at (50, 60) becomes (60, 50).
                        float f5 = lastTouchY - ((MotionEvent) scrollEvent.moveEvent).getY();
                        ChartLayer layer = this.chart;
                        PointF startPointPixels = startPoint.toPoint(layer);
                        startPoint = getMagnetizedPoint(new PointF(startPointPixels.x + f4, startPointPixels.y - f5));
                        PointF endPointPixels = this.endPoint.toPoint(layer);
                        mappedEndPoint = getMagnetizedPoint(new PointF(endPointPixels.x + f4, endPointPixels.y - f5));
                        this.endPoint = mappedEndPoint;
                        break;
                    default:
                        return false;
                }
                // Saving the position after every move makes the next delta incremental rather
                // than measured from where the drag began.
                lastTouchX = ((MotionEvent) scrollEvent.moveEvent).getX();
                lastTouchY = ((MotionEvent) scrollEvent.moveEvent).getY();
                redraw();
                return true;
            case 3:
                if (!isAdjusting()) {
                    break;
                }
                anchors = 1;
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Needs both points set. Returns 4 on the start pixel, 5 on the end pixel, 8 near the segment
     * between them and 1 for a miss. Start is tested first, so it wins when both ends overlap.
     */
    public final int hitTest(PointF pointF) {
        ChartLayer layer = this.chart;
        PointF startPointPixels = startPoint.toPoint(layer);
        if (TechnicalIndicators.isSamePoint(pointF, startPointPixels)) {
            return 4;
        }
        PointF endPointPixels = endPoint.toPoint(layer);
        return TechnicalIndicators.isSamePoint(pointF, endPointPixels) ? 5 : TechnicalIndicators.isNearSegment(pointF, startPointPixels, endPointPixels) ? 8 : 1;
    }

    /**
     * True when anchors maps to case 1, 2 or 3, the states in which scroll moves change the
     * points.
     */
    public final boolean isAdjusting() {
        switch (EnumMappings.ordinalMap[IndicatorUtils.toZeroBased(anchors)]) {
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }
}
