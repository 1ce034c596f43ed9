/*
 * Time-axis formatter that aligns a calendar to the start of the next hour and labels times by
 * eight-hour block, with a month/day date.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class HourFormatter extends TimeAxisFormatter {

	@Override
	public final void alignTime(final Calendar cal) {
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// After truncation, adding one hour turns 09:40 into 10:00, so the result is always later
		// than the input.
		cal.add(Calendar.HOUR_OF_DAY, 1);
	}

	public final static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MM/dd");

	@Override
	public final String formatDate(Date date) {
		return dateFormat.format(date);
	}

	@Override
	public final String formatTime(Date date) {
		final StringBuilder fmt = new StringBuilder();
		// Hour 17 floors to 16, giving "16:00"; hours below 8 give "00:00".
		final int hrs = 8 * (date.getHours() / 8);
		if (hrs < 10)
			fmt.append('0');
		fmt.append(hrs).append(":00");
		return fmt.toString();
	}
}
