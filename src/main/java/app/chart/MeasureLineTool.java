/*
 * Lets the user place and edit a measuring tool on a chart: two chart-anchored points, each drawn
 * as a tick perpendicular to the start-end direction, with no line drawn between them. Two long
 * presses create it: the first fixes the start, the second fixes the end and then selects and
 * detaches the tool. onTouch hit-tests a press and stores which part was grabbed in the inherited
 * anchors field. onGesture then moves the start, the end or both, or resizes the ticks, and
 * redraws. draw caches the tick end points that hitTestHandle reads, so a draw with both points
 * set must come before hit testing.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

public final class MeasureLineTool extends Drawing {

	/**
	 * Pointer position from the previous scroll event; onGesture subtracts it from the current
	 * position so a whole-tool move is applied in increments.
	 */
	public float lastX;
	public float lastY;
	/**
	 * Half the length of each tick, in screen pixels; it starts at 70 density-scaled pixels, and
	 * draw re-derives it from the pivot's distance to the start.
	 */
	public float handleOffset;
	/**
	 * Set when a move gesture runs and cleared by onTouch. While it is true, draw places the pivot
	 * from handleOffset; otherwise draw reads handleOffset back from the pivot.
	 */
	public boolean dragging2;
	/**
	 * Screen end points of the start tick, recomputed on every draw and read by hitTestHandle to
	 * detect a press on that tick.
	 */
	public PointF leftStart;
	/**
	 * Screen end points of the end tick, set together with those of the start tick.
	 */
	public PointF rightStart;
	public PointF leftEnd;
	public PointF rightEnd;
	/**
	 * Chart-anchored points; every use converts them to screen coordinates with toPoint against
	 * the current layer.
	 */
	public PointMapper startHandle;
	public PointMapper endHandle;
	/**
	 * Grip placed at the start point, offset perpendicularly by handleOffset; getPivotHandle
	 * builds it lazily and draw rebuilds it during a move.
	 */
	public PointMapper pivotHandle;

	/**
	 * All geometry starts unset; the first two long presses fill startHandle and endHandle.
	 */
	public MeasureLineTool(ChartLayer initialPoint) {
		super(initialPoint);
		leftStart = null;
		rightStart = null;
		leftEnd = null;
		rightEnd = null;
		handleOffset = 70f * ChartView2.density;
		this.strokeStyle = new StrokeStyle();
		dragging2 = false;
		endHandle = null;
		startHandle = null;
		lastX = 0;
		lastY = 0;
	}

	@Override
	public final void onTouch(PointF input) {
		if (!isActive()) return;
		lastX = 0;
		lastY = 0;
		// A hit on a handle or tick replaces anchors with its code (4 start, 5 end, 6 pivot, 8
		// tick), and onGesture later maps that code to an action; a miss keeps the current value.
		int hit = hitTestHandle(input);
		if (hit != 1) {
			this.anchors = hit;
		}
		// Clearing this makes the next draw take handleOffset from the stored pivot instead of
		// moving the pivot.
		dragging2 = false;
	}

	@Override
	public final void draw(Canvas canvas) {
		PointMapper start = this.startHandle;
		// Nothing is drawn before the first point is placed.
		if (start == null) return;

		ChartLayer layer = this.chart;
		PointF screenStart = start.toPoint(layer);
		PointMapper end = this.endHandle;
		DragHandle handle = this.gestureState;

		if (end != null) {
			StrokeStyle style = this.strokeStyle;
			Paint paint = this.paint;
			style.applyTo(paint);
			PointF screenEnd = this.endHandle.toPoint(layer);
			Path path = new Path();

			// Outside a move the pivot decides the size: handleOffset becomes its straight-line
			// distance from the start, so start (0,0) and pivot (30,40) give 50.
			if (!this.dragging2) {
				PointF startPoint = this.startHandle.toPoint(layer);
				PointF pivotPoint = getPivotHandle().toPoint(layer);
				double dxSquared = Math.pow(startPoint.x - pivotPoint.x, 2.0);
				this.handleOffset = (float) Math.sqrt(Math.pow(startPoint.y - pivotPoint.y, 2.0) + dxSquared);
			} else {
				// During a move the pivot is placed handleOffset from the start, perpendicular to
				// the current start-end direction, and then magnetized.
				PointF pivot = this.startHandle.toPoint(layer);
				PointF pivotStep = perpendicularStep(screenStart, screenEnd, this.handleOffset);
				pivot.x = pivot.x + pivotStep.x;
				pivot.y = pivot.y + pivotStep.y;
				this.pivotHandle = getMagnetizedPoint(pivot);
			}

			// Perpendicular tick through the start point, handleOffset to each side
			PointF tick = perpendicularStep(screenStart, screenEnd, this.handleOffset);
			this.leftStart = this.startHandle.toPoint(layer);
			// The step is handleOffset long, perpendicular to start-end.
			this.leftStart.x = this.leftStart.x + tick.x;
			this.leftStart.y = this.leftStart.y + tick.y;
			this.leftEnd = this.startHandle.toPoint(layer);
			// Subtracting the step gives the opposite end of the tick.
			this.leftEnd.x = this.leftEnd.x - tick.x;
			this.leftEnd.y = this.leftEnd.y - tick.y;
			path.moveTo(this.leftStart.x, this.leftStart.y);
			path.lineTo(this.leftEnd.x, this.leftEnd.y);
			canvas.drawPath(path, paint);

			// Perpendicular tick through the end point
			this.rightStart = this.endHandle.toPoint(layer);
			// Reusing the start tick's step keeps both ticks parallel and of equal length.
			this.rightStart.x = this.rightStart.x + tick.x;
			this.rightStart.y = this.rightStart.y + tick.y;
			this.rightEnd = this.endHandle.toPoint(layer);
			this.rightEnd.x = this.rightEnd.x - tick.x;
			this.rightEnd.y = this.rightEnd.y - tick.y;
			path.moveTo(this.rightStart.x, this.rightStart.y);
			path.lineTo(this.rightEnd.x, this.rightEnd.y);
			canvas.drawPath(path, paint);

			// Grips at the start, the end and leftStart are drawn only while the inherited
			// dragging flag is set.
			if (this.dragging) {
				handle.drawHandle(screenStart, canvas);
				handle.drawHandle(screenEnd, canvas);
				handle.drawHandle(this.leftStart, canvas);
			}
			return;
		}
		// With only the start placed, only its grip is shown.
		handle.drawHandle(screenStart, canvas);
	}

	@Override
	public final boolean onLongPress(TouchInput input) {
		// Coordinates come from the raw MotionEvent, so input.event must be one.
		MotionEvent event = (MotionEvent) input.event;
		PointF local3 = new PointF(event.getX(), event.getY());
		int local4 = this.anchors;
		// Phase 5 places the start and moves on to phase 3; phase 6 places the end, then selects
		// and detaches. Other phases only react when visible and not selected.
		switch (MeasureLineSwitchMaps.actionOrdinals[IndicatorUtils.toZeroBased(local4)]) {
			case 5: {
				this.startHandle = getMagnetizedPoint(local3);
				this.anchors = 3;
				break;
			}
			case 6: {
				this.endHandle = getMagnetizedPoint(local3);
				this.anchors = 1;
				this.setSelected(true);
				this.detach();
				break;
			}
			default: {
				boolean sel = this.visible;
				boolean p = false;
				// A press counts only when the tool is visible and not yet selected; p holds
				// visible && !selected.
				if (sel != false) {
					p = this.selected ^ true;
				}
				if (p == false) {
					return false;
				}
				int hit = this.hitTestHandle(local3);
				// A press that misses every handle and tick is not consumed.
				if (hit == 1) {
					return false;
				}
				// Selection is skipped while dragging, but the press is still consumed, and this
				// branch returns before redraw.
				if (!this.dragging) {
					this.setSelected(true);
				}
				return true;
			}
		}
		// Only the two placement cases reach this redraw.
		this.redraw();
		return true;
	}

	@Override
	public final boolean onGesture(ScrollEvent e) {
		boolean consumed = false;
		boolean conditionMet = this.isActive();
		if (conditionMet) {
			// The direction is mapped through phaseOrdinals: case 1 only records the pointer, case
			// 2 applies the drag, and case 3 resets anchors. Each case acts only when isActive4
			// holds.
			int dir = IndicatorUtils.toZeroBased(e.direction);
			switch (MeasureLineSwitchMaps.phaseOrdinals[dir]) {
				case 1: {
					consumed = this.isActive4();
					if (consumed) {
						MotionEvent me = (MotionEvent) e.event;
						float x = me.getX();
						float y = me.getY();
						this.lastX = x;
						this.lastY = y;
					}
					break;
				}
				case 2: {
					consumed = this.isActive4();
					if (consumed) {
						float x = ((MotionEvent) e.moveEvent).getX();
						float y = ((MotionEvent) e.moveEvent).getY();
						PointF pt = new PointF(x, y);

						this.dragging2 = true;

						int ph = this.anchors;
						switch (MeasureLineSwitchMaps.actionOrdinals[IndicatorUtils.toZeroBased(ph)]) {
							case 1: {
								this.startHandle = getMagnetizedPoint(pt);
								break;
							}
							case 2: {
								this.endHandle = getMagnetizedPoint(pt);
								break;
							}
							case 3: {
								// Tick length follows the distance from the start point to the pointer
								ChartLayer layer = this.chart;
								PointF startPoint = this.startHandle.toPoint(layer);
								PointF target = getMagnetizedPoint(pt).toPoint(layer);
								// For example, start (100,100) and pointer (130,140) give a
								// half-length of 50.
								double dxSquared = Math.pow(startPoint.x - target.x, 2.0);
								double sqrtResult = Math.sqrt(Math.pow(startPoint.y - target.y, 2.0) + dxSquared);
								this.handleOffset = (float) sqrtResult;
								break;
							}
							case 4: {
								// dy is last minus current, so subtracting it below adds the
								// pointer's vertical change. Going from (100,200) to (110,190)
								// gives dx 10 and dy 10, which moves both points 10 right and 10
								// up.
								float dx = ((MotionEvent) e.moveEvent).getX() - this.lastX;
								float dy = this.lastY - ((MotionEvent) e.moveEvent).getY();

								// Move both points
								ChartLayer layer = this.chart;
								PointF ptA = this.startHandle.toPoint(layer);
								this.startHandle = getMagnetizedPoint(new PointF(ptA.x + dx, ptA.y - dy));
								PointF ptB = this.endHandle.toPoint(layer);
								this.endHandle = getMagnetizedPoint(new PointF(ptB.x + dx, ptB.y - dy));
								break;
							}
							// An unhandled action returns without updating lastX and lastY or
							// redrawing.
							default:
								return false;
						}

						// Storing the current pointer makes the next move event's delta relative
						// to this one.
						this.lastX = ((MotionEvent) e.moveEvent).getX();
						this.lastY = ((MotionEvent) e.moveEvent).getY();
						this.redraw();
						return true;
					}
					break;
				}
				case 3: {
					consumed = this.isActive4();
					if (consumed) {
						// Resets anchors to 1, the same value hitTestHandle returns for a miss.
						this.anchors = 1;
					}
					break;
				}
			}
		}
		return consumed;
	}

	/**
	 * Checks the start, then the end, then the pivot, then both ticks, so where targets overlap
	 * the earlier one wins; 1 means no hit. Both points must be placed, and a draw must already
	 * have set the tick ends.
	 */
	public final int hitTestHandle(PointF pos) {
		ChartLayer layer = this.chart;

		if (TechnicalIndicators.isSamePoint(pos, this.startHandle.toPoint(layer))) {
			return 4;
		}
		if (TechnicalIndicators.isSamePoint(pos, this.endHandle.toPoint(layer))) {
			return 5;
		}
		if (TechnicalIndicators.isSamePoint(pos, getPivotHandle().toPoint(layer))) {
			return 6;
		}

		// Ticks
		if (TechnicalIndicators.isNearSegment(pos, this.leftStart, this.leftEnd)) {
			return 8;
		}
		if (TechnicalIndicators.isNearSegment(pos, this.rightStart, this.rightEnd)) {
			return 8;
		}

		return 1;
	}

	/**
	 * Builds the pivot once, handleOffset from the start and perpendicular to start-end, and
	 * caches it; later calls return the cache until draw replaces it during a move.
	 */
	public final PointMapper getPivotHandle() {
		if (this.pivotHandle == null) {
			ChartLayer layer = this.chart;
			PointF startPoint = this.startHandle.toPoint(layer);
			PointF endPoint = this.endHandle.toPoint(layer);

			PointF pivot = this.startHandle.toPoint(layer);
			PointF step = perpendicularStep(startPoint, endPoint, this.handleOffset);
			pivot.x = pivot.x + step.x;
			pivot.y = pivot.y + step.y;

			this.pivotHandle = getMagnetizedPoint(pivot);
		}
		return this.pivotHandle;
	}

	/**
	 * Step of the given length perpendicular to a-b, towards the first end of the start tick.
	 */
	private static PointF perpendicularStep(PointF a, PointF b, float length) {
		float dx = b.x - a.x;
		float dy = b.y - a.y;
		double len = Math.hypot(dx, dy);
		// The x part is never positive, and the sign of dx follows dy, giving a perpendicular
		// scaled to length. For a (0,0), b (3,4) and length 10: len is 5 and the step is (-8, 6),
		// whose dot product with (3,4) is 0.
		return new PointF((float) (-length * Math.abs(dy) / len), (float) (length * (dy < 0 ? -dx : dx) / len));
	}

	/**
	 * True only when anchors maps to one of the four actions onGesture handles: move the start,
	 * move the end, set the offset, or move both points.
	 */
	public final boolean isActive4() {
		switch (MeasureLineSwitchMaps.actionOrdinals[IndicatorUtils.toZeroBased(this.anchors)]) {
			case 1:
			case 2:
			case 3:
			case 4:
				return true;
			default:
				return false;
		}
	}
}
