/*
 * Wraps a MotionEvent as a gesture event whose index starts at 0.
 */
package app.chart;

import android.view.MotionEvent;

public final class TouchInput extends GestureEvent {
    public int index;

    public TouchInput(MotionEvent mEvent) {
        super(mEvent);
        this.index = 0;
    }
}
