/*
 * Mutable pair of float x and y coordinates.
 */
package app.chart;

public final class PointFloat {
    public float x;
    public float y;

    public PointFloat(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
