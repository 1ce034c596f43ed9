/*
 * Time-axis formatter for six-hour scales. Tick labels show the hour rounded down to a multiple of
 * six as HH:00, and dates are formatted as MM/dd. alignTime rounds a calendar down to the half
 * hour and then adds 30 minutes.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class SixHourScale extends TimeAxisFormatter {

    public static final SimpleDateFormat dateFormat;

    static {
        dateFormat = new SimpleDateFormat("MM/dd");
    }

    public SixHourScale() {
        super();
    }

    @Override
    public String formatTime(final Date date) {
        final StringBuilder sb = new StringBuilder();
        // Integer division rounds down to a multiple of six: hour 14 gives 12, shown as 12:00, and
        // hour 3 gives 0, shown as 00:00.
        final int n = date.getHours() / 6 * 6;
        if (n < 10) {
            sb.append('0');
        }
        sb.append(n);
        sb.append(":00");
        return sb.toString();
    }

    @Override
    public void alignTime(final Calendar calendar) {
        // Rounding down to the half hour, then adding 30 minutes below, moves 10:47 to 10:30 and
        // then to 11:00.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) / 30 * 30);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, 30);
    }

    @Override
    public String formatDate(final Date date) {
        return SixHourScale.dateFormat.format(date);
    }
}
