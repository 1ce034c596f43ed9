/*
 * Labels a time axis by the hour, aligns ticks to the next five-minute mark and gives month/day
 * date labels.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class MinuteAxisFormatter extends TimeAxisFormatter {
	public static final SimpleDateFormat hourFormat;
	public static final SimpleDateFormat dateFormat;

	@Override
	public final String formatTime(Date date) {
		// The pattern prints the minutes as a literal 00, so 10:37 shows as "10:00".
		return MinuteAxisFormatter.hourFormat.format(date);
	}

	@Override
	public final void alignTime(final Calendar item) {
		// Floors the minute to a multiple of 5 and adds 5, with seconds and milliseconds set to
		// zero, so 10:37:22 becomes 10:40:00.
		final int min = item.get(12);
		item.set(12, min / 5 * 5);
		item.set(13, 0);
		item.set(14, 0);
		item.add(12, 5);
	}

	@Override
	public final String formatDate(final Date date) {
		return MinuteAxisFormatter.dateFormat.format(date);
	}

	static {
		hourFormat = new SimpleDateFormat("HH:00");
		dateFormat = new SimpleDateFormat("MM/dd");
	}
}
