/*
 * Loads candle series for a symbol and interval through a SelectorLoop and caches them in a map
 * from symbol to a map from interval to series. On a cache miss, getSeries creates a MinuteStepper
 * and records it with the symbol and interval in shared fields. It then starts the loop on a new
 * thread and polls the volatile waiting flag until it clears or the polls run out. requestData
 * either sends a data request for the recorded symbol or shuts the handler down. fillSeries shuts
 * the handler down, copies the handler's bars into the recorded series and clears waiting.
 */
package app.chart;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class DataLoader
{
    /**
     * Outer key is the symbol; the value is a map from boxed interval to CandleData.
     */
    @SuppressWarnings("rawtypes")
    public final HashMap cache = new HashMap();
    public SelectorLoop selectorLoop;
    /**
     * The series, interval and symbol fields describe the load in progress; requestData and
     * fillSeries read them.
     */
    public CandleData series;
    public int interval;
    public String symbol;
    /**
     * Counts 500 ms polls, so 100 allows up to 50 seconds before getSeries gives up waiting.
     */
    public final int maxWaits;
    /**
     * Volatile so a clear made on the loader thread is seen by the thread polling in getSeries.
     */
    public volatile boolean waiting;

    public DataLoader(String host, int port)
    {
        this.selectorLoop = null;
        this.series = null;
        this.interval = -1;
        this.symbol = null;
        this.maxWaits = 100;
        this.waiting = true;
        this.selectorLoop = new SelectorLoop(this, host, port);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public final CandleData getSeries(int t, String sym)
    {
        CandleData loaded = null;
        HashMap cache = this.cache;
        Map byInterval;
        // The first request for a symbol creates its inner interval map.
        if ((byInterval = (Map) cache.get(sym)) == null)
        {
            byInterval = new HashMap();
            cache.put(sym, byInterval);
        }

        // t is autoboxed, so lookups and the later put use the same Integer key.
        loaded = (CandleData) byInterval.get(t);
        if (loaded == null)
        {
            loaded = new MinuteStepper();
            loaded.symbol = sym;
            // These fields are set before the thread starts, so the loop's work reads the new
            // symbol, interval and series.
            this.series = loaded;
            this.interval = t;
            this.symbol = sym;
            // Each cache miss starts a new thread on the same SelectorLoop object.
            new Thread(this.selectorLoop).start();
        
            // wait up to maxWaits * 500 ms for the loader to finish
            int remaining = this.maxWaits;
            // An interrupt only prints its stack trace; the countdown goes on, so the wait still
            // ends after at most maxWaits polls.
            while (this.waiting && remaining > 0)
            {
                try
                {
                    Thread.sleep(500L);
                }
                catch (InterruptedException ex)
                {
                    ex.printStackTrace();
                }
            
                --remaining;
            }
        
            // The series is cached once the loop ends, whether waiting cleared or the polls ran
            // out.
            byInterval.put(t, loaded);
        }
        return loaded;
    }

    @SuppressWarnings({"rawtypes", "unused"})
    public final void requestData()
    {
        // A null symbol goes straight to the shutdown branch.
        if (this.symbol != null)
        {
            SelectorLoop loop;
            // Data is requested only when the handler's instruments contain the symbol. For
            // example, symbol ABC with interval 5 sends *GET ALL DATA*ABC*5.
            if ((loop = this.selectorLoop).handler.instruments.keySet().contains(this.symbol))
            {
                loop.handler.send("*GET ALL DATA*" + this.symbol + "*" + this.interval);
            }
            else
            {
                try
                {
                    // Shutdown order: mark the loop stopped, close the listener if present, mark
                    // the handler finished and not started, then release the waiter. An exception
                    // before the last step is swallowed, so getSeries keeps polling until
                    // maxWaits.
                    loop.stopped = true;
                    MessageProcessor processor = loop.handler;
                    Connection worker = processor.listener;
                    if (worker != null)
                    {
                        worker.close();
                    }
                    if (!processor.finished)
                    {
                        processor.finished = true;
                    }
                    processor.started = false;
                    this.waiting = false;
                }
                catch (Exception exc)
                {
                }
            
            }
        
        }
        else
        {
            MessageProcessor msgproc = this.selectorLoop.handler;
            
            HashMap instruments = msgproc.instruments;
        
            try
            {
                this.selectorLoop.stopped = true;
                Connection worker = msgproc.listener;
                if (worker != null)
                {
                    worker.close();
                }
                if (!msgproc.finished)
                {
                    msgproc.finished = true;
                }
                msgproc.started = false;
                this.waiting = false;
            }
            catch (Exception exc2)
            {
            }
        
        }
    
    }

    public final void fillSeries()
    {
        // The loop and handler are stopped before the bars are read.
        SelectorLoop loop = this.selectorLoop;
        loop.stopped = true;
        MessageProcessor processor = loop.handler;
        Connection worker = processor.listener;
        if (worker != null)
        {
            worker.close();
        }
        if (!processor.finished)
        {
            processor.finished = true;
        }
        processor.started = false;
        SessionSettings settings;
        TimeAxisFormatter component;
        // A symbol absent from instruments gives null here, and the next line throws
        // NullPointerException before waiting is cleared.
        settings = (SessionSettings) this.selectorLoop.handler.instruments.get(this.symbol);
        component = settings.getComponent(this.interval);
        // The series' dataSize is taken from the settings' mode.
        this.series.dataSize = settings.mode;

        // The queue size is re-read each pass, and bars are read in queue order.
        for (int data_index = 0; data_index < component.queue.size(); ++data_index)
        {
            Bar bar = (Bar) component.queue
                    .get(data_index);
            CandleData target = this.series;
            Bar current = bar;

            Date date = current.date;
            double open = current.getOpen();
            double high = current.getHigh();
            double low = current.getLow();
            double close = current.getClose();

            // Each bar appends one entry to each of the five parallel lists, keeping them the same
            // length. trackDate is then called with the bar's date.
            target.dates.add(date);
            target.opens.add(Double.valueOf(open));
            target.highs.add(Double.valueOf(high));
            target.lows.add(Double.valueOf(low));
            target.closes.add(Double.valueOf(close));
            target.trackDate(date);
        }

        // Cleared only after all bars are copied, so a getSeries still polling returns a filled
        // series.
        this.waiting = false;
    }
}
