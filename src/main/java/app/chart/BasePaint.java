package app.chart;

import android.graphics.Paint;

/**
 * BasePaint is an abstract class which holds a shared
 * android.graphics.Paint for its subclasses.
 * 
 *
 */
public abstract class BasePaint {
	/**
	 * Each instance gets its own Paint, made when the object is built.
	 */
	public final Paint paint = new Paint();
}
