/*
 * Scroll gesture holding the first event through the parent, the latest as moveEvent, the deltas
 * and a direction code.
 */
package app.chart;

import android.view.MotionEvent;

public final class ScrollEvent extends GestureEvent
{
  public float deltaX;
  public float deltaY;
  public int direction;

  public ScrollEvent(MotionEvent motionEvent1, MotionEvent motionEvent2)
  {
    super(motionEvent1);
    this.moveEvent = motionEvent2;
  }
}
