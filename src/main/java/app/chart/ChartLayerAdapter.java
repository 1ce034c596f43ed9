/*
 * Forwards a result callback to the renderer, treating the callback object as a Canvas and passing
 * the adapter's date and price arrays with the bounds read from dataSource.panel.renderer.
 */
package app.chart;

import android.graphics.Canvas;

public final class ChartLayerAdapter implements ResultListener {
    public SeriesData dataSource;
    public Renderer renderer;
    public int count = 0;
    public int[] lows = new int[0];
    public int[] closes = new int[0];
    public final String[] labels = new String[4];
    public int[] dates = new int[0];
    public int[] highs = new int[0];

    @Override
    public final void onResult(Object params) {
        if (renderer != null) {
            Renderer areaRenderer = renderer;
            areaRenderer.drawArea((Canvas) params, 0, 0, 0, null, dates, highs, lows, closes, dataSource.panel.renderer.bounds);
        }
    }
}
