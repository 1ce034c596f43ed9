/*
 * Holds two layers whose scales share a scroll: scrollBy gives start a new scale from the dragged
 * extent and moves the difference onto end, so their sum stays fixed unless end is capped at 1.
 * Start and end must both be set before scrolling.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * RangeScroller holds a pair of layers whose scales are moved together when
 * scrolling.
 * 
 *
 */
public final class RangeScroller {
	public ChartLayer start = null;
	public ChartLayer end = null;
	public final RectF bounds = new RectF();
	public StrokeStyle style;
	public float spacing;
	public final Paint paint = new Paint();
	public Boolean visible = false;

	public RangeScroller() {
		spacing = 60f;
		style = new StrokeStyle(Color.WHITE, 2f);
	}

	/**
	 * Builds a new StrokeStyle rather than sharing rs.style, so later edits to one stroke's fields
	 * do not reach the other.
	 */
	public RangeScroller(RangeScroller rs) {
		this();
		this.spacing = rs.spacing;
		// copy the stroke, without its anti-alias setting
		StrokeStyle source = rs.style;
		StrokeStyle copy = new StrokeStyle();
		ValueBuffer dash = source.dash;
		if (dash != null) {
			copy.setDash(new ValueBuffer(dash.values, dash.weight));
		}
		copy.color = source.color;
		copy.strokeWidth = source.strokeWidth;
		copy.style = source.style;
		style = copy;
	}

	public final void scrollBy(float delta) {
		ChartView2 model = start.model;
		float h = model.getChartPanels().bounds.height();
		float extentPixels = start.offset + delta;
		// The !(x > 0) form also rejects NaN.
		if (!(extentPixels > 0))
			return;
		// E.g. height 400, offset 100 and delta 20 give 0.3; with both scales at 0.5, end becomes
		// 0.7.
		float step = Math.min(extentPixels / h, 1);
		if (!(step > 0) || !(step > start.scaleStep))
			return;
		float startDelta = start.scale - step;
		float endScale = end.scale + startDelta;
		endScale = Math.min(endScale, 1);
		if (!(endScale > 0) || !(endScale > end.scaleStep))
			return;
		// Scales change only after every check passes, so a rejected scroll leaves both untouched.
		start.scale = step;
		end.scale = endScale;
		model.requestRedraw();
	}
}
