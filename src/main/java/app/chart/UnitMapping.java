/*
 * Static table mapping a zero-based unit index to the case TimeInterval switches on; indices 0 to
 * 6 map to 1 to 7.
 */
package app.chart;

public final class UnitMapping {
   /**
    * Length comes from copyPrefix(7); an array shorter than 7 makes class initialization fail,
    * since the handlers catch only NoSuchFieldError.
    */
   public static final int[] unitMap = new int[IndicatorUtils.copyPrefix(7).length];

    static {
        try {
            unitMap[0] = 1;
        } catch(NoSuchFieldError e) {
            ;
        }

        try {
            unitMap[1] = 2;
        } catch(NoSuchFieldError e) {
            ;
        }

        try {
            unitMap[2] = 3;
        } catch(NoSuchFieldError e) {
            ;
        }

        try {
            unitMap[3] = 4;
        } catch(NoSuchFieldError e) {
            ;
        }

        try {
            unitMap[4] = 5;
        } catch(NoSuchFieldError e) {
            ;
        }

        try {
            unitMap[5] = 6;
        } catch(NoSuchFieldError e) {
            ;
        }

        try {
            unitMap[6] = 7;
        } catch(NoSuchFieldError e) {
            ;
        }

    }
}
