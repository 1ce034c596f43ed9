package app.chart;

import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * an overlay of the chart which may process input events.
 */
public abstract class ChartOverlay {

	/* ---
	 * member variables
	 * --- */
	
	public ChartLayer chart = null;
	
	public boolean visible  = true;
	public boolean selected = false;
	public boolean dragging = false;
	
	public final DragHandle gestureState = new DragHandle();

	/* ---
	 * event processing: return false, if not handled
	 * --- */
	
    public boolean onGesture(ScrollEvent evt) {
    	// The base layer handles no gestures; subclasses override this and return true when they
    	// consume one.
    	return false;
    }

    public boolean onLongPress(TouchInput ent) {
    	return false;
    }
		
    public void onTouch(PointF xy) { }
    
	/* ---
	 * drawing
	 * --- */
    
    public abstract void draw(Canvas gc);
    
	/* ---
	 * utility methods
	 * --- */

    public void redraw() {
        // The chart must be set first; with its default of null this throws NullPointerException.
        chart.model.invalidate();
    }
}
