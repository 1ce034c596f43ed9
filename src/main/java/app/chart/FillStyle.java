/*
 * Sets up a Paint to fill an area with either a solid color or a linear gradient, chosen by a
 * 1-based style that is looked up through OrdinalMap.
 */
package app.chart;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class FillStyle {
	public int color;
	public int style;

	public FillStyle(final int _style) {
		this.style = _style;
	}

	public final void apply(final Paint paint, final RectF rect) {
		if (paint == null) {
			return;
		}
		paint.reset();
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		// style must be at least 1. Style 1 maps to a solid color, 2 to a top-to-bottom gradient
		// and 3 to a left-to-right gradient, each running from color to 0 and mirrored beyond the
		// rect.
		switch (OrdinalMap.indexMap[style - 1]) {
		case 1: {
			paint.setColor(this.color);
			break;
		}
		case 2: {
			// Without a rect no shader is set, so the paint keeps its values from reset().
			if (rect != null) {
				final LinearGradient lg = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom, this.color, 0, Shader.TileMode.MIRROR);
				paint.setShader(lg);
			}
			break;
		}
		case 3: {
			if (rect != null) {
				final LinearGradient lg = new LinearGradient(rect.left, rect.top, rect.right, rect.top, this.color, 0, Shader.TileMode.MIRROR);
				paint.setShader(lg);
			}
			break;
		}
		}
		// Overrides the STROKE style set above.
		paint.setStyle(Paint.Style.FILL);
	}
}
