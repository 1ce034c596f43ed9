/*
 * Checks its settings on reset and only then computes output with a variable index dynamic
 * average. vidyaPeriod must be nonzero and no larger than period, and r2Scale must lie between 0.1
 * and 0.95. Otherwise an error is logged and output is not recomputed.
 */
package app.chart;

import android.util.Log;

public final class TavidyaMovingAverage extends Indicator {
    public int vidyaPeriod;
    public float r2Scale;

    @Override
    public final void reset() {
        super.reset();
        if (this.vidyaPeriod == 0 || this.vidyaPeriod > this.period) {
            IndicatorUtils.logError("Invalid Period value ", this.vidyaPeriod, "TAVIDYAMovingAverage");
        } else if (this.r2Scale < 0.1f || ((double) this.r2Scale) > 0.95d) {
            Log.e("TAVIDYAMovingAverage", "Invalid R2 Scale value " + this.r2Scale + ". It should be in range[0.1..0.95] ");
        } else {
            this.output = TechnicalIndicators.variableIndexDynamicAverage(this.parameters, this.input.getRow(this.input.getFirstName()), this.vidyaPeriod, (double) this.r2Scale, "Indicator");
        }
    }

    public TavidyaMovingAverage(int id) {
        super(id);
    }
}
