package app.chart;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Creates the chart's default colors and dash effect.
 */
public final class ChartDefaults2 extends BasePaint {

	public ChartDefaults2() {
		Color.rgb(254, 0, 50); // "Red"
		Color.rgb(0, 153, 203);
		Color.rgb(155, 255, 255);
		// Dash pattern draws 5 units, skips 5 units, and starts 1 unit into the pattern.
		new DashPathEffect( // line | gap
				new float[] { 5f, 5f }, // dash pattern
				1f); // phase
	}

	public ChartDefaults2(boolean withSelection) {
		Color.rgb(0, 153, 203);
		Color.rgb(155, 255, 255);
		new Paint();
		new DashPathEffect( // line | gap
				new float[] { 5f, 5f }, // dash pattern
				1f); // phase
		new Rect();
	}
}
