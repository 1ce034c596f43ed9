/*
 * Turns gesture callbacks on a ChartView2 into chart actions. Taps become TouchInput objects, with
 * index 1 for a single tap and 2 for a double tap, and are offered to the chart panels. Scrolls
 * become ScrollEvents that the panels see first; if no panel takes one, it drags the date scale.
 * Scroll state is shared across callbacks in the view's scrolling flag and the date scale panel's
 * dragging flag.
 */
package app.chart;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class ChartGestureListener extends GestureDetector.SimpleOnGestureListener {
   public final ChartView2 chartView;

   @Override
   public boolean onDoubleTap(MotionEvent event) {
     TouchInput ti = new TouchInput(event) ;
     ti.index = 2 ;
     if (this.chartView.chartPanels.dispatchTap(ti)) return true ;
     return false;
   }

   @Override
   public boolean onScroll(MotionEvent aPointerMotionEvent1, MotionEvent aPointerMotionEvent2, float aDeltaX, float aDeltaY) {
     // While the view is scaling, scrolls are returned unconsumed.
     if (this.chartView.scaling) return false;

     ScrollEvent event = new ScrollEvent(aPointerMotionEvent1, aPointerMotionEvent2) ;
     event.deltaX = aDeltaX;
     event.deltaY = aDeltaY  ;
     // Direction is read before scrolling is set. The first scroll callback therefore gets 1, and
     // later ones get 2 until the flag is cleared elsewhere.
     event.direction = chartView.scrolling ? 2 : 1 ;
     chartView.scrolling = true  ;

     if (this.chartView.chartPanels.dispatchTouch(event)) return true;

     boolean isProcessed = false  ;
     switch (event.direction) {
     case 1:
       float x = aPointerMotionEvent1.getX() ;
       float y = aPointerMotionEvent1.getY()  ;
       // A drag starts only when the gesture's first down point lies inside the date scale's top
       // or bottom rect.
       boolean inside = chartView.dateScalePanel.topRect.contains(x, y) || chartView.dateScalePanel.bottomRect.contains(x, y)  ;
       if (inside) {
         isProcessed = true;
         chartView.dateScalePanel.dragging = true  ;
         // Small moves are ignored. For example, with a zoomFactor of 4, a deltaX of -2.5 starts
         // the drag but does not scroll.
         if (Math.abs(event.deltaX) >= chartView.dateScalePanel.zoomFactor) {
           chartView.dateScalePanel.chart.scroll(event.deltaX);
         }
       }
       break;
     case 2:
       // A continuing scroll whose deltaX is below zoomFactor also drops into the default branch
       // and clears dragging.
       if ((chartView.dateScalePanel.dragging) && (Math.abs(event.deltaX) >= chartView.dateScalePanel.zoomFactor)) {
       chartView.dateScalePanel.chart.scroll(event.deltaX);
       isProcessed = true;
       break;
       }
       // not dragging the date scale: falls through and ends the drag

     default:
       chartView.dateScalePanel.dragging = false   ;
     }
     return isProcessed  ;
   }

   @Override
   public boolean onSingleTapConfirmed(MotionEvent event) {
     TouchInput ti = new TouchInput(event) ;
     ti.index = 1 ;
     if (this.chartView.chartPanels.dispatchTap(ti)) return true;
     return false;
   }

   public ChartGestureListener(ChartView2 chartView2) {
     chartView = chartView2 ;
   }
}
