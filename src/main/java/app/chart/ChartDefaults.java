package app.chart;

/**
 * Chart event with a shared event type instance.
 */
public final class ChartDefaults extends ChartEvent
{
    /**
     * Shared event type
     */
    public static final EventType defaults = new EventType();
}
