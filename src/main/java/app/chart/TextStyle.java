/*
 * Writes font, size and color onto a Paint without resetting it, so settings it does not touch are
 * kept.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * TextStyle encapsulates text properties.
 * 
 *
 */
public final class TextStyle {

	/** Typeface for the text */
	public Typeface typeface = Typeface.SERIF;

	public float textSizeVal = 14f;
	public int color = Color.BLACK;

	public final void apply(Paint p) {
		p.setDither(true);
		p.setColor(color);
		p.setTextSize(textSizeVal);
		// A null typeface leaves the paint's current one.
		if (typeface != null)
			p.setTypeface(typeface);
	}

}
