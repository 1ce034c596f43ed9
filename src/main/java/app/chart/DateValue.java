package app.chart;

import java.util.Date;

/**
 * Bar holding open, high, low and close values.
 */
public final class DateValue extends Bar
{
    /**
     * Value
     */
    public double value;

    /**
     * Maximum value during the period
     */
    public double high;
    /**
     * Minimum value during the period
     */
    public double low;
    /**
     * Final value at the end of the period
     */
    public double total;

    @Override
    public double getOpen()
    {
        return value;
    }

    @Override
    public int compareTo(Bar o)
    {
        return compareByDate((Bar) o);
    }

    @Override
    public double getHigh()
    {
        return high;
    }

    @Override
    public double getLow()
    {
        return low;
    }

    @Override
    public double getClose()
    {
        return total;
    }

    @Override
    public int compareByDate(Bar other)
    {
        Date otherDate = other.date;
        long time = this.date.getTime();
        long endTime = endDate.getTime();
        long otherTime = otherDate.getTime();
        // The bar covers date up to endDate, with the end excluded. It sorts before other when it
        // ends at or before other's date and after it when it starts later. It compares equal when
        // other's date falls inside the bar.
        if (endTime <= otherTime)
        {
            return -1;
        }
        if (time > otherTime)
        {
            return 1;
        }
        return 0;
    }

}
