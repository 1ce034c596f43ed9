package app.chart;

/**
 * Switch tables of ChartRefresher, indexed by a code less one. periodSwitchMap: period codes 2 to
 * 12 select the windows 1 day, 4 days, 1 and 2 weeks, 1, 3 and 6 months, 1, 3, 5 and 8 years
 * (codes 0 and 1 show the last bars instead). typeSwitchMap: chart type codes 1 to 7 select the
 * space kept after the last bar: 3 hours, 3 days, 3 weeks, 3 months, 3 minutes, 15 minutes, 12
 * hours.
 */
public final class EnumSwitchMaps {
    public static final int[] periodSwitchMap = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    public static final int[] typeSwitchMap = {1, 2, 3, 4, 5, 6, 7};
}
