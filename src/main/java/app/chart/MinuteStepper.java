/*
 * Steps a time to the start of the following minute, e.g. 10:15:42.300 to 10:16:00.000, reusing
 * one Calendar per instance that each call overwrites.
 */
package app.chart;

import java.util.Calendar;
import java.util.Date;

public final class MinuteStepper extends CandleData {
	public final Calendar calendar = Calendar.getInstance();

	@Override
	public final Date nextMinute(Date time) {
		final Calendar cal = calendar;
		cal.setTime(time);
		cal.set(Calendar.MILLISECOND, 0);
		cal.set(Calendar.SECOND, 0);
		cal.add(Calendar.MINUTE, 1);
		return cal.getTime();
	}

}
