/*
 * Named fixed-size array of doubles.
 */
package app.chart;

public final class ValueSeries {
    public final int size;
    public final double[] values;
    public String name;

    public ValueSeries(int size2, String name2) {
        // The array has size + 1 slots, so indices 0 through size are valid.
        this.values = new double[(size2 + 1)];
        String[] labels = new String[(size2 + 1)];
        this.name = name2;
        this.size = size2;
    }

    public final double getValue(int pos) {
        try {
            // An index outside the array returns -1 instead of throwing.
            return this.values[pos];
        } catch (Exception e) {
            return -1.0d;
        }
    }
}
