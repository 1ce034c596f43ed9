/*
 * Time-axis formatter that labels ticks with the two-digit month and dates with the four-digit
 * year. alignTime moves a calendar to midnight of the Monday after its current week's Monday.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class MonthYearScale extends TimeAxisFormatter {

    public static final SimpleDateFormat monthFormat;
    public static final SimpleDateFormat yearFormat;

    static {
        monthFormat = new SimpleDateFormat("MM");
        yearFormat = new SimpleDateFormat("yyyy");
    }

    public MonthYearScale() {
        super();
    }

    @Override
    public String formatTime(final Date date) {
        return MonthYearScale.monthFormat.format(date);
    }

    @Override
    public void alignTime(final Calendar calendar) {
        // The original time is kept so the code can tell whether setting the weekday moved the
        // calendar forward.
        final Date time = calendar.getTime();
        // If that Monday lies after the original time, one week is stepped back.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        if (time.before(calendar.getTime())) {
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // After truncating to midnight, one week on gives the following Monday.
        calendar.add(Calendar.WEEK_OF_MONTH, 1);
    }

    @Override
    public String formatDate(final Date date) {
        return MonthYearScale.yearFormat.format(date);
    }
}
