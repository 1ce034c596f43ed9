/*
 * Two lookup tables are built once at class load. typeMap sets slots 0 to 2 to 1 to 3, and
 * ordinalMap sets slots 3, 4, 7, 1 and 2 to 1 to 5. All other slots stay 0. Each write is guarded,
 * so a NoSuchFieldError skips only that slot.
 */
package app.chart;

public final class EnumMappings {
    public static final int[] typeMap = new int[IndicatorUtils.copyPrefix(3).length];
    public static final int[] ordinalMap;

    static {
        try { typeMap[0] = 1; } catch (NoSuchFieldError e) {}
        try { typeMap[1] = 2; } catch (NoSuchFieldError e) {}
        try { typeMap[2] = 3; } catch (NoSuchFieldError e) {}

        ordinalMap = new int[ChartUtils.eightCodes().length];
        try { ordinalMap[3] = 1; } catch (NoSuchFieldError e) {}
        try { ordinalMap[4] = 2; } catch (NoSuchFieldError e) {}
        try { ordinalMap[7] = 3; } catch (NoSuchFieldError e) {}
        try { ordinalMap[1] = 4; } catch (NoSuchFieldError e) {}
        try { ordinalMap[2] = 5; } catch (NoSuchFieldError e) {}
    }
}
