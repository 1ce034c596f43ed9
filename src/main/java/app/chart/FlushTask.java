package app.chart;

/**
 * Task that optionally updates the owner's chart view and then redraws it
 */
public final class FlushTask implements java.lang.Runnable
{
    public final StockChartController owner;
    /**
     * Whether to update the chart view before redrawing
     */
    public final boolean flushFirst;

    /**
     * Create a new instance with a reference to the owner and the flush first flag
     *
     * @param model owner of the chart view
     * @param flushFirst whether to update the chart view before redrawing
     */
    public FlushTask(StockChartController model, boolean flushFirst)
    {
        this.owner = model;
        this.flushFirst = flushFirst;
    }


    /**
     * Runs the task
     */
    public void run()
    {
        // Indicators are updated before the redraw request so the redraw shows them. With
        // flushFirst false only a redraw is requested.
        if (flushFirst)
        {
            owner.chartView.updateIndicators();
        }
        owner.chartView.requestRedraw();
    }
}
