/*
 * Stores listeners by event type; each type maps to a map whose null key holds the listener list.
 * dispatch tracks how deeply calls are nested, and when the outermost call finishes it runs and
 * then clears any pendingTasks through notifyListeners.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class EventRegistry {
    public final HashMap listeners;
    public ArrayList pendingTasks;
    /**
     * Number of dispatch calls in progress; pending tasks run only when it drops back to 0, so
     * nested dispatches leave them to the outermost one.
     */
    public int depth = 0;

    public EventRegistry(int chartBounds) {
        this.listeners = new HashMap();
    }

    public final void dispatch(Defaults event) {
        try {
            ++this.depth;
            // Lookup always uses Defaults.DEFAULT_VALUES as the key, whatever event is passed.
            EventType eventType = Defaults.DEFAULT_VALUES;
            Map eventListeners = (Map)this.listeners.get(eventType);
            List listeners = null;
            if (eventListeners != null) {
               listeners = (List)eventListeners.get(null);
            }

            if (listeners == null) {
                listeners = Collections.emptyList();
            }

            ListIterator iterator = listeners.listIterator();

            while (iterator.hasNext()) {
                ChartListener listener = (ChartListener) iterator.next();
            }
        } finally {
            --this.depth;
            // Runs in finally, so pending tasks still execute when the dispatch body throws.
            if (this.depth == 0) {
                this.notifyListeners();
            }
        }

    }

    /**
     * pendingTasks is cleared in finally, so if one Action throws, the tasks after it are dropped
     * along with the list.
     */
    public final void notifyListeners() {
        if (this.pendingTasks != null) {
            try {
                for (Object a : pendingTasks) ((Action)a).execute();
            } finally {
                this.pendingTasks = null;
            }
        }
    }

    /**
     * Creates the per-type map and the list on first use; adding the same listener twice stores it
     * twice.
     */
    public final void addListener(EventType eventType, ChartListener listener) {
        Map eventListeners = (Map)this.listeners.get(eventType);
        if (eventListeners == null) {
            eventListeners = new HashMap();
            this.listeners.put(eventType, eventListeners);
        }
        
        List listeners = (List)eventListeners.get(null);
        if (listeners == null) {
            listeners = new ArrayList();
            eventListeners.put(null, listeners);
        }

        listeners.add(listener);
    }
}
