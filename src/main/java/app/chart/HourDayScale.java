/*
 * Time-axis formatter that gives hour labels snapped to 8-hour blocks and MM/dd dates; alignTime
 * moves a calendar to the next 2-hour boundary.
 */
package app.chart;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class HourDayScale extends TimeAxisFormatter
{
  public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");

  @Override
  public final String formatTime(Date aCurrentTime) {
    StringBuilder time = new StringBuilder();
    // For example, 13:45 gives "08:00" and 17:00 gives "16:00"; single-digit hours get a leading
    // zero.
    int hour = aCurrentTime.getHours() / 8 * 8;
    if (hour < 10)
    {
      time.append('0');
    }
    time.append(hour);
    time.append(':').append('0').append('0');
    return time.toString();
  }

  @Override
  public final void alignTime(Calendar calendar) {
    int hours = calendar.get(Calendar.HOUR_OF_DAY);
    // For example, 13:45 rounds down to 12:00, and the add below moves it to 14:00.
    hours = hours / 2 * 2;
    calendar.set(Calendar.HOUR_OF_DAY, hours);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    calendar.add(Calendar.HOUR_OF_DAY, 2);
  }

  @Override
  public final String formatDate(Date aDate) {
    return dateFormat.format(aDate);
  }
}
