/*
 * Builds two static lookup tables that turn zero-based positions into switch case numbers, leaving
 * 0 in unmapped slots.
 */
package app.chart;

public final class ChartTypeMap {
   /**
    * Sized from copyPrefix(3); positions 0, 1 and 2 map to cases 1, 2 and 3.
    */
   public static final int[] typeIndexMap = new int[IndicatorUtils.copyPrefix(3).length];
   public static final int[] positionMap;

    static {
        try {
            typeIndexMap[0] = 1;
        } catch(NoSuchFieldError e) {
            ;
        }

        try {
            typeIndexMap[1] = 2;
        } catch(NoSuchFieldError e) {
            ;
        }

        try {
            typeIndexMap[2] = 3;
        } catch(NoSuchFieldError e) {
            ;
        }

        // Only positions 3, 4, 7, 1 and 2 get cases 1 to 5; slots 0, 5 and 6 stay 0 and match no
        // case. An array too short for index 7 throws ArrayIndexOutOfBoundsException, which the
        // NoSuchFieldError handlers do not catch.
        positionMap = new int[ChartUtils.eightCodes().length];

        try {
            positionMap[3] = 1;
        } catch(NoSuchFieldError e) {
            ;
        }

        try {
            positionMap[4] = 2;
        } catch(NoSuchFieldError e) {
            ;
        }

        try {
            positionMap[7] = 3;
        } catch(NoSuchFieldError e) {
            ;
        }

        try {
            positionMap[1] = 4;
        } catch(NoSuchFieldError e) {
            ;
        }

        try {
            positionMap[2] = 5;
        } catch(NoSuchFieldError e) {
            ;
        }

    }
}
