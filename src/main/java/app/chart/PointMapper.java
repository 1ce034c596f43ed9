package app.chart;

import android.graphics.PointF;

/**
 * PointMapper defines how a point is placed within a given
 * {@code ChartLayer}.
 * 
 *
 */
public abstract class PointMapper {
	/**
	 * Returns where the point sits within the given layer.
	 */
	public abstract PointF toPoint(ChartLayer matrix);
}
