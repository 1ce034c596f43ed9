package app.chart;

/**
 * Switch tables of MeasureLineTool. phaseOrdinals maps a gesture step less one (start, move,
 * finish) to cases 1 to 3. actionOrdinals maps a drawing state less one to its case: 4 first
 * handle, 5 second handle, 6 pivot, 8 line, 2 first point to place, 3 second point to place.
 */
public final class MeasureLineSwitchMaps {
    public static final int[] phaseOrdinals = {1, 2, 3};
    public static final int[] actionOrdinals = {0, 5, 6, 1, 2, 3, 0, 4};
}
