/*
 * Time-axis formatter for intraday scales. Tick labels are HH:mm with minutes rounded down to a
 * multiple of ten, dates are formatted as MM/dd, and alignTime moves a calendar on to the next
 * whole minute.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class IntradayTimeScale extends TimeAxisFormatter {

    public static final SimpleDateFormat dateFormat;

    static {
        dateFormat = new SimpleDateFormat("MM/dd");
    }

    public IntradayTimeScale() {
        super();
    }

    @Override
    public String formatTime(final Date date) {
        final StringBuilder sb = new StringBuilder();
        final int hours = date.getHours();
        if (hours < 10) {
            sb.append('0');
        }
        sb.append(hours);
        sb.append(':');
        // Integer division rounds the minutes down to tens; 9:47 gives 40, so the label is 09:40.
        final int n = date.getMinutes() / 10 * 10;
        if (n < 10) {
            sb.append('0');
        }
        sb.append(n);
        return sb.toString();
    }

    @Override
    public void alignTime(final Calendar calendar) {
        // The time is truncated to the minute, then moved one minute forward.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.MINUTE, 1);
    }

    @Override
    public String formatDate(final Date date) {
        return IntradayTimeScale.dateFormat.format(date);
    }
}
