/*
 * Abstract price bar with start and end dates; subclasses supply open, high, low and close, and
 * natural ordering is chronological by start date.
 */
package app.chart;

import java.util.Calendar;
import java.util.Date;

/**
 * A time period represented by open, high, low, and close values.
 * 
 */
public abstract class Bar implements Comparable<Bar> {
    
    public final static Calendar CALENDAR = Calendar.getInstance();
    
    public Date date;
    public Date endDate;
    
    public abstract double getOpen();

    public abstract double getHigh();
    
    public abstract double getLow();

    public abstract double getClose();
    
    
    @Override
    public int compareTo(Bar b) {
        return this.compareByDate(b);
    }

    /**
     * Compares start-date milliseconds, returning -1 if earlier, 1 if later and 0 if equal.
     */
    public int compareByDate(Bar b) {
        long ms0 = this.date.getTime();
        long ms1 = b.date.getTime();
        
    	if(ms0 < ms1)
            return -1;
        if(ms0 > ms1)
            return 1;
        else
            return 0;
    }
}
