package app.chart;

import app.indicator.IndicatorType;

/**
 * Pattern matching helper class for switch statements
 */
public final class SwitchMaps
{
    /**
     * Maps the period mode to the label format case
     */
    public static final int[] formatMap = new int[IndicatorUtils.copyPrefix(7).length];

    /**
     * Indexes 1 to 6 select the label cases in formatLabel. Index 0 is never set and stays 0,
     * which formatLabel handles in its default branch.
     */
    static
    {
        try
        {
            formatMap[6] = 1;
        }
        catch (NoSuchFieldError ex)
        {
        }

        try
        {
            formatMap[5] = 2;
        }
        catch (NoSuchFieldError ex)
        {
        }

        try
        {
            formatMap[3] = 3;
        }
        catch (NoSuchFieldError ex)
        {
        }

        try
        {
            formatMap[2] = 4;
        }
        catch (NoSuchFieldError ex)
        {
        }

        try
        {
            formatMap[1] = 5;
        }
        catch (NoSuchFieldError ex)
        {
        }

        try
        {
            formatMap[4] = 6;
        }
        catch (NoSuchFieldError ex)
        {
        }


    }

    // Maps the touch action type to the touch handling case
    public static final int[] modeMap = new int[IndicatorUtils.copyPrefix(3).length];

    /**
     * Entries 0 to 2 map to the start, move and finish cases of onTouchEvent. Any other index
     * stays 0, and the event is ignored.
     */
    static
    {

        try
        {
            modeMap[0] = 1;
        }
        catch (NoSuchFieldError ex)
        {
        }

        try
        {
            modeMap[1] = 2;
        }
        catch (NoSuchFieldError ex)
        {
        }

        try
        {
            modeMap[2] = 3;
        }
        catch (NoSuchFieldError ex)
        {
        }

    }

    /**
     * Maps a plot code (1 line, 2 OHLC, 3 candle) less one to the case of setDrawMode: 1 candle,
     * 2 OHLC bars, 3 line.
     */
    public static final int[] drawMode = {3, 2, 1};

    /**
     * Maps an IndicatorType ordinal to its case in addIndicator. The constants are declared in
     * case order, so case = ordinal + 1.
     */
    public static final int[] indicatorType = new int[IndicatorType.values().length];

    static
    {
        for (int i = 0; i < indicatorType.length; i++)
        {
            indicatorType[i] = i + 1;
        }
    }
}
