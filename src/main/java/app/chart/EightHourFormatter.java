package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class EightHourFormatter extends TimeAxisFormatter {
	@Override
	public final void alignTime(final Calendar cal) {
		// Integer division floors the hour, so 13:25 becomes 12:00 here and then 16:00 after the
		// add below.
		cal.set(Calendar.HOUR_OF_DAY, 4 * (cal.get(Calendar.HOUR_OF_DAY) / 4));
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.HOUR_OF_DAY, 4);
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
		// Hour 13 floors to 8, printed zero-padded as "08:00".
		final int hrs = 8 * (date.getHours() / 8);
		if (hrs < 10)
			fmt.append('0');
		fmt.append(hrs).append(":00");
		return fmt.toString();
	}
}
