package app.chart;

import java.util.ArrayList;
import java.util.Date;

/**
 * The price history of one symbol and interval: one entry per bar in each list, oldest first.
 * Subclasses say how time steps from one minute to the next.
 */
public abstract class CandleData {
    public String symbol;
    /** Number of decimals of the symbol's prices. */
    public int dataSize;
    /** Time of the first bar, or null before any bar. */
    public Date first;
    public final ArrayList<Date> dates = new ArrayList<>();
    public final ArrayList opens = new ArrayList();
    public final ArrayList highs = new ArrayList();
    public final ArrayList lows = new ArrayList();
    public final ArrayList closes = new ArrayList();
    /** Bar times recorded by trackDate. */
    public final ArrayList entries = new ArrayList();

    /** Records the time of a bar just added. */
    public void trackDate(Date date) {
        if (first == null) {
            first = date;
        }
        entries.add(date);
    }

    /** Start of the minute after time. */
    public abstract Date nextMinute(Date time);
}
