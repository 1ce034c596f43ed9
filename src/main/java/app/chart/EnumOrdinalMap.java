/*
 * Static int table sized to the length of a clone of ColorPalette.values. The static block fills
 * it so that index i holds i + 1 for indices 0 through 4, each store in its own try block.
 */
package app.chart;

// Class that stores information about the ordinals
// needed for the enumeration values

public final class EnumOrdinalMap {

    public static final int[] ordinalMap = new int[((int[]) ColorPalette.values.clone()).length];

    static {
        try {
            ordinalMap[0] = 1;

        } catch (NoSuchFieldError ex)
        { }
        try {
            ordinalMap[1] = 2;

        } catch (NoSuchFieldError ex)
        { }
        try {
            ordinalMap[2] = 3;

        } catch (NoSuchFieldError ex)
        { }

        try {
            ordinalMap[3] = 4;

        } catch (NoSuchFieldError ex)
        { }

        try {
            ordinalMap[4] = 5;

        } catch (NoSuchFieldError ex)
        { }
    }
}
