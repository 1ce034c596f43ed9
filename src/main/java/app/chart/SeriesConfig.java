/*
 * Mutable settings holder for a series: its panel, upper and lower bounds, names, indices and a
 * period that starts at 1.
 */
package app.chart;

public final class SeriesConfig {

    public ChartPanel series;
    public double upperBound;
    public double lowerBound;
    public int defaultPeriod;
    public String[] names;
    public int[] indices;

    public SeriesConfig() {
        super();
        this.defaultPeriod = 1;
    }
}
