/*
 * Exposes a fixed public array of two int codes.
 */
package app.chart;

public final class PriceSourceType
{
    public static final int[] $VALUES = {1, 2};
    
    protected PriceSourceType()
    {
    }
}
