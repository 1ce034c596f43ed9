/*
 * Indicator whose reset fills five series, P, S1, S2, R1 and R2, with constant values computed
 * once from prices[1], prices[2] and prices[3]. Every bar holds the same five numbers, and all
 * five series go into output.
 */
package app.chart;

public final class PivotPoints extends Indicator {

    public final double[] prices;

    public PivotPoints(final double[] prices, final int period) {
        super(period);
        this.prices = prices;
    }

    @Override
    public void reset() {
        super.reset();
        this.input.getRow(this.input.getFirstName());
        final CharSegment series = this.parameters;
        final SeriesTable seriesTable = new SeriesTable();
        final int length = series.length;
        final ValueSeries valueSeries = new ValueSeries(length, "P");
        final ValueSeries valueSeries2 = new ValueSeries(length, "S1");
        final ValueSeries valueSeries3 = new ValueSeries(length, "S2");
        final ValueSeries valueSeries4 = new ValueSeries(length, "R1");
        final ValueSeries valueSeries5 = new ValueSeries(length, "R2");
        // With prices[1..3] = 12, 8, 10: P = 10, S1 = 2 * 10 - 12 = 8, S2 = 10 - 4 = 6, R1 = 2 *
        // 10 - 8 = 12, R2 = 10 + 4 = 14.
        final double n = (this.prices[1] + this.prices[2] + this.prices[3]) / 3.0;
        final double n2 = 2.0 * n - this.prices[1];
        final double n3 = n - (this.prices[1] - this.prices[2]);
        final double n4 = 2.0 * n - this.prices[2];
        final double n5 = n + (this.prices[1] - this.prices[2]);
        // Starts at 0, so index 0 is filled too, along with indices 1..length.
        for (int i = 0; i < length + 1; ++i) {
            try {
                valueSeries.values[i] = n;
            } catch (Exception ex) {
            }
            try {
                valueSeries2.values[i] = n2;
            } catch (Exception ex2) {
            }
            try {
                valueSeries3.values[i] = n3;
            } catch (Exception ex3) {
            }
            try {
                valueSeries4.values[i] = n4;
            } catch (Exception ex4) {
            }
            try {
                valueSeries5.values[i] = n5;
            } catch (Exception ex5) {
            }
        }
        seriesTable.addRow(valueSeries);
        seriesTable.addRow(valueSeries2);
        seriesTable.addRow(valueSeries3);
        seriesTable.addRow(valueSeries4);
        seriesTable.addRow(valueSeries5);
        this.output = seriesTable;
    }

    @Override
    public String[] getSeriesNames() {
        return new String[] { "P", "S1", "S2", "R1", "R2" };
    }
}
