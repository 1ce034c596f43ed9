/*
 * Exposes a fixed public array of four int codes.
 */
package app.chart;

public final class ChartModeType
{
    public static final int[] $VALUES = {1, 2, 3, 4};
    
    protected ChartModeType()
    {
    }
}
