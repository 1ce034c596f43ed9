/*
 * ChartListener implementation that adds no members of its own.
 */
package app.chart;

public final class NullListener implements ChartListener
{
}
