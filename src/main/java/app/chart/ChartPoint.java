/*
 * Plain holder pairing a value with its screen position and index.
 */
package app.chart;

import android.graphics.PointF;

public final class ChartPoint {
    public float value;
    public PointF position;
    public int index;
}
