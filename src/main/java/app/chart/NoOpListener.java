/*
 * ChartListener with two empty constructors; the one taking a ChartOwner ignores it.
 */
package app.chart;

import host.ChartOwner;

public final class NoOpListener implements ChartListener {

    public NoOpListener()
    {

    }

    public NoOpListener(ChartOwner chartView)
    {

    }
}
