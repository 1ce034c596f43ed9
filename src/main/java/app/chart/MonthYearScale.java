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
        final Date time = calendar.getTime();
        // Fields 7 and 2 are DAY_OF_WEEK and MONDAY. If that Monday lies after the original time,
        // one week (field 3) is stepped back.
        calendar.set(7, 2);
        if (time.before(calendar.getTime())) {
            calendar.add(3, -1);
        }
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        // After truncating to midnight, field 4 (WEEK_OF_MONTH) + 1 gives the following Monday.
        calendar.add(4, 1);
    }

    @Override
    public String formatDate(final Date date) {
        return MonthYearScale.yearFormat.format(date);
    }
}
