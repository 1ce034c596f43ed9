/*
 * Holds a static instance field; the constructor fetches a Calendar and discards it.
 */
package app.chart;

import java.util.Calendar;

public final class CalendarHolder
{
    public static CalendarHolder instance;
    
    public CalendarHolder()
    {
    	@SuppressWarnings("unused")
		Calendar calendar_instance = Calendar.getInstance();
    }
    
}
