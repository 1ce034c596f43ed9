package app.chart;

/**
 * Final class with only an empty public constructor and no state.
 */
public final class Placeholder {
    public Placeholder()
    {

    }
}
