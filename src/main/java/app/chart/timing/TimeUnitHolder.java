package app.chart.timing;

import java.util.concurrent.TimeUnit;

/** Holds the time unit a wrapper was made with. */
public final class TimeUnitHolder {
    public final TimeUnit unit;

    public TimeUnitHolder(TimeUnit unit) {
        this.unit = unit;
    }
}
