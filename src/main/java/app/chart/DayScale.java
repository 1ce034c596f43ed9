package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Monthly bars: a time is moved on to the first day of the following month at midnight.
 */
public final class DayScale extends TimeAxisFormatter {

    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
    public static final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

    @Override
    public void alignTime(final Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MONTH, 1);
    }

    @Override
    public String formatTime(final Date date) {
        return monthFormat.format(date);
    }

    @Override
    public String formatDate(final Date date) {
        return yearFormat.format(date);
    }
}
