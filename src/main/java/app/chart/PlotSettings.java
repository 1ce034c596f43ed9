/*
 * Holds line settings for a plot. By default the stroke is red with width 1.0 and the width is 4.
 * The copy constructor shares the other's stroke and area objects but creates its own Paint.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.Paint;

public final class PlotSettings {
	public final Paint paint;
	public StrokeStyle stroke;
	public int width;
	public ChartLayer area;

	public PlotSettings(final PlotSettings other) {
		this();
		this.area = other.area;
		this.stroke = other.stroke;
		this.width = other.width;
	}

	public PlotSettings() {
		this.width = 4;
		this.stroke = new StrokeStyle(Color.RED, 1.0f);
		this.paint = new Paint();
	}
}
