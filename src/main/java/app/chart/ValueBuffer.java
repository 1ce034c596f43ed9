/*
 * Pairs an array of float values with a single float weight.
 */
package app.chart;

public final class ValueBuffer {
    public float[] values = null;
    public float weight = 0.0f;

    public ValueBuffer(float[] values, float weight) {
        this.values = values;
        this.weight = weight;
    }
}
