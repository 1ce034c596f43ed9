/*
 * Time-axis formatter for session days, reading sessionStart as HHMM: alignTime moves a calendar
 * to the next session start, formatTime labels each week's Monday by day of month, and formatDate
 * prints year/month.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class SessionFormatter extends TimeAxisFormatter {
	@Override
	public final void alignTime(final Calendar cal) {
		// With sessionStart 930, 08:00 steps back a day and ends at 09:30 that same day after the
		// add below; 10:00 ends at 09:30 the next day.
		if (cal.get(Calendar.HOUR_OF_DAY) < chart.sessionStart / 100
				|| (cal.get(Calendar.HOUR_OF_DAY) == chart.sessionStart / 100 && cal
						.get(Calendar.MINUTE) < chart.sessionStart % 100))
			cal.add(Calendar.DAY_OF_MONTH, -1);
		cal.set(Calendar.HOUR_OF_DAY, chart.sessionStart / 100);
		cal.set(Calendar.MINUTE, chart.sessionStart % 100);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DAY_OF_YEAR, 1);
	}

	public final static SimpleDateFormat monthFormat = new SimpleDateFormat(
			"yyyy/MM");
	public final static SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

	@Override
	public final String formatTime(Date time) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		final int month = cal.get(Calendar.MONTH);
		// The week's Monday follows the calendar's locale; a Monday in another month gets an empty
		// label.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		if (cal.get(Calendar.MONTH) != month)
			return "";
		return dayFormat.format(cal.getTime());
	}

	@Override
	public final String formatDate(Date time) {
		return monthFormat.format(time);
	}
}
