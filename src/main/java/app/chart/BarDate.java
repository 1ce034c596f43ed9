package app.chart;

import java.util.Date;

import org.joda.time.Chronology;
import org.joda.time.DurationField;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.chrono.ISOChronology;

/**
 * Time of a bar: an immutable Joda date-time in the default zone. The plus methods return a new
 * date; plus(int) steps by seconds.
 */
public final class BarDate extends AbstractDateTime {
    public final long instant;
    /** Seconds of the chronology, used to step by seconds. */
    public final DurationField field = ISOChronology.getInstance().seconds();

    public BarDate(long instant) {
        this.instant = instant;
    }

    public BarDate(Date date) {
        this(date.getTime());
    }

    @Override
    public long getMillis() {
        return instant;
    }

    @Override
    public Chronology getChronology() {
        return ISOChronology.getInstance();
    }

    public BarDate withInstant(long instant) {
        return instant == this.instant ? this : new BarDate(instant);
    }

    public BarDate plus(int seconds) {
        return withInstant(field.add(instant, seconds));
    }

    public BarDate plusMinutes(int minutes) {
        return withInstant(getChronology().minutes().add(instant, minutes));
    }

    public BarDate plusHours(int hours) {
        return withInstant(getChronology().hours().add(instant, hours));
    }

    public BarDate plusDays(int days) {
        return withInstant(getChronology().days().add(instant, days));
    }

    public BarDate plusWeeks(int weeks) {
        return withInstant(getChronology().weeks().add(instant, weeks));
    }

    public BarDate plusMonths(int months) {
        return withInstant(getChronology().months().add(instant, months));
    }

    public BarDate plusYears(int years) {
        return withInstant(getChronology().years().add(instant, years));
    }

    public int getMonth() {
        return getMonthOfYear();
    }

    public int getDay() {
        return getDayOfMonth();
    }
}
