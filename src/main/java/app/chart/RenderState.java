/*
 * Bundles the drawing objects for one chart: a Paint, a solid black fill, two rects, a text style,
 * layer 1 and the owner. isVisible and isLocked test bits 0 and 1 of
 * IndicatorUtils.toZeroBased(3), so their results do not depend on the instance.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public final class RenderState {
	public final Paint paint;
	public final FillStyle fillStyle;
	public final RectF bounds;
	public final RectF rect;
	public ChartView2 owner;
	public final int layer;
	public final TextStyle style;

	public RenderState(final ChartView2 chart) {
		this.bounds = new RectF();
		this.rect = new RectF();
		this.paint = new Paint();
		this.fillStyle = new FillStyle(1);
		this.fillStyle.color = Color.BLACK;
		this.layer = 1;
		this.style = new TextStyle();
		this.owner = chart;
	}

	public final boolean isVisible() {
		return (IndicatorUtils.toZeroBased(3) & 0x1) == 0x1;
	}

	public final boolean isLocked() {
		return (IndicatorUtils.toZeroBased(3) & 0x2) == 0x2;
	}
}
