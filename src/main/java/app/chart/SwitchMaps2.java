/*
 * Static tables that turn zero-based ordinals into the case numbers 1, 2, 3 and so on used by
 * switch statements.
 */
package app.chart;

public final class SwitchMaps2 {

    public static final int[] phaseOrdinals;
    public static final int[] actionOrdinals;

    static {
        phaseOrdinals = new int[IndicatorUtils.copyPrefix(3).length];

        try {
            phaseOrdinals[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            phaseOrdinals[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            phaseOrdinals[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        // Only the first four entries are set; the rest stay 0, which matches no case from 1 to 4
        // and so falls to a switch's default branch.
        actionOrdinals = new int[ChartModeType.$VALUES.length];

        try {
            actionOrdinals[0] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            actionOrdinals[1] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            actionOrdinals[2] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            actionOrdinals[3] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
