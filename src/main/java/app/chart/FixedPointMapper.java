/*
 * Returns a new PointF at the stored coordinates for any layer passed; x stays writable, y is
 * fixed.
 */
package app.chart;

import android.graphics.PointF;

public final class FixedPointMapper extends PointMapper {

	public float x;
	public final float y;

	public FixedPointMapper(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public final PointF toPoint(ChartLayer layer) {
		return new PointF(x, y);
	}

}
