/*
 * Final BasePaint subclass; its only state is the inherited paint field.
 */
package app.chart;

import android.graphics.Paint;

public final class AxisPaint extends BasePaint {
	
	public AxisPaint(){
		new Paint();
	}

}
