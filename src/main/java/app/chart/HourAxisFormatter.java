/*
 * Labels a time axis in three-hour steps, aligns ticks to quarter hours and gives month/day date
 * labels.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class HourAxisFormatter extends TimeAxisFormatter {
	public static final SimpleDateFormat dateFormat;

	@Override
	public final String formatTime(Date date) {
		final StringBuilder sb = new StringBuilder();

		int hour = date.getHours();
		// Integer division floors the hour to a multiple of 3, so 14 becomes 12 and 7 becomes 6,
		// shown as "06:00".
		hour = hour / 3 * 3;

		if (hour < 10) {
			sb.append('0');
		}
		sb.append(hour);
		sb.append(":00");
		return sb.toString();
	}

	@Override
	public final void alignTime(final Calendar item) {
		// Fields 12, 13 and 14 are Calendar.MINUTE, SECOND and MILLISECOND. The minute is floored
		// to a quarter hour and then 15 is added, so 10:37:22 becomes 10:45:00.
		final int min = item.get(12);
		item.set(12, min / 15 * 15);
		item.set(13, 0);
		item.set(14, 0);
		item.add(12, 15);
	}

	@Override
	public final String formatDate(final Date date) {
		return HourAxisFormatter.dateFormat.format(date);
	}

	static {
		dateFormat = new SimpleDateFormat("MM/dd");
	}
}
