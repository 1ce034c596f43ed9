/*
 * Swing index indicator. reset checks input for Open, High, Low and Close rows and for a positive
 * limitMove, logs the first problem found and returns without setting output. Otherwise it
 * computes output with TechnicalIndicators.swingIndex into a row named Indicator.
 */
package app.chart;

public final class SwingIndex extends Indicator {
    public float limitMove;

    public SwingIndex(int n) {
        super(n);
    }

    @Override
    public void reset() {
        super.reset();
        if (this.input.getRow("Open") == null) {
            android.util.Log.e("TASwingIndex", "Data series 'Open' not found.");
        } else if (this.input.getRow("High") == null) {
            android.util.Log.e("TASwingIndex", "Data series 'High' not found.");
        } else if (this.input.getRow("Low") == null) {
            android.util.Log.e("TASwingIndex", "Data series 'Low' not found.");
        } else if (this.input.getRow("Close") == null) {
            android.util.Log.e("TASwingIndex", "Data series 'Close' not found.");
        } else {
            float lm = this.limitMove;
            // Zero is rejected, including the default value of a limitMove that was never set.
            if (lm <= 0.0F) {
                StringBuilder sb = new StringBuilder();
                sb.append("Invalid Limit Move Value value ");
                sb.append(lm);
                sb.append(". Value should be greater then 0.");
                android.util.Log.e("TASwingIndex", sb.toString());
            } else {
                this.output = TechnicalIndicators.swingIndex(this.parameters, this.input, lm, "Indicator");
            }
        }
    }
}
