package app.chart;

/**
 * Told by a chart loader how loading went, and by the chart when the user has placed a drawing.
 * The calls arrive on the UI thread.
 */
public interface RefreshListener {
    /** Loading failed or gave no bars. */
    void refresh();

    /** The loaded bars are on the chart. */
    void notifyRefreshed();

    /** A user drawing has got its last point. */
    void drawingFinished();
}
