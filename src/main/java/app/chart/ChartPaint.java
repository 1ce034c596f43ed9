/*
 * Final subtype of BasePaint with only a no-argument constructor.
 */
package app.chart;

import android.graphics.Paint;

public final class ChartPaint extends BasePaint {

    public ChartPaint() {
        new Paint();
    }
}
