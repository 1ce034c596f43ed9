/*
 * Draws one string at the point given by its FixedPointMapper and reports its size to layouts such
 * as HorizontalLayoutGroup.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

public final class TextElement extends AbstractStudy {
	public String text;
	public final TextStyle textStyle;
	public final Paint textPaint = new Paint();

	@Override
	public final PointFloat getSeries() {
		final String t = this.text;
		if (t != null) {
			final Paint pen = this.textPaint;
			final Rect textRect = new Rect();
			pen.getTextBounds(t, 0, t.length(), textRect);
			final Rect textParen = new Rect();
			// Height comes from the bounds of "()" rather than from the text, so every string gets
			// the same height for a given paint.
			pen.getTextBounds("()", 0, 2, textParen);
			return new PointFloat((float) textRect.width(), (float) textParen.height());
		}
		return new PointFloat(0.0f, 0.0f);
	}

	public TextElement(final String _text, final TextStyle _textStyle) {
		super(null);
		this.text = _text;
		this.textStyle = _textStyle;
	}

	@Override
	public final void draw(final Canvas graphics) {
		final Paint pen = this.textPaint;
		final TextStyle nextStyle = this.textStyle;
		// The style is applied before the null check, so the paint is updated even when there is
		// no text.
		if (nextStyle != null) {
			nextStyle.apply(pen);
		}

		if (this.text == null) {
			return;
		}

		graphics.save();

		// stroke must already hold a FixedPointMapper, as HorizontalLayoutGroup sets one;
		// otherwise the cast throws.
		final FixedPointMapper pm = (FixedPointMapper) this.stroke;
		final PointF p = pm.toPoint(this.chart);
		// drawText places the baseline at y, so adding the measured height moves the text's top
		// close to the mapped point.
		graphics.drawText(this.text, p.x, p.y + getSeries().y, pen);

		graphics.restore();
	}
}
