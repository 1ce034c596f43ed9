package app.chart;

/**
 * Mutable holder for a marker's x position, offset and visibility.
 */
public final class MarkerState {

    public float x;
    public float offset;
    public boolean visible;

    public MarkerState(final float x, final float offset, final boolean visible) {
        this.x = x;
        this.offset = offset;
        this.visible = visible;
    }
}
