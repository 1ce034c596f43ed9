package app.chart;

import android.view.MotionEvent;

/**
 * A touch gesture: the event that started it and, for two-event gestures such as a scroll, the
 * latest move event.
 */
public class GestureEvent {
    public final MotionEvent event;
    public MotionEvent moveEvent;

    public GestureEvent(MotionEvent event) {
        this.event = event;
    }
}
