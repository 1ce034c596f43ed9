/*
 * A chart drawing tool for a straight line between two points that the user places, selects and
 * drags. The anchors field is the shared state: onTouch stores what was hit, onLongPress places
 * the first and then the second point, and onGesture moves either end or the whole line. Each
 * state is read through ChartTypeMap.positionMap, so hitTestHandle's results and the cases
 * switched on are linked by that table. Points are stored as PointMapper values and mapped to
 * screen points against the chart layer each time they are used.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

public final class LineDrawingTool extends Drawing {
   public float startX;
   public float startY;
   public PointMapper secondPoint;
   public PointMapper firstPoint;

   @Override
   public final void draw(Canvas canvas) {
      // Nothing is drawn until the first point exists; with only that point set, just its handle
      // is shown.
      if(this.firstPoint != null) {
         ChartLayer layer = this.chart;
         PointF first = this.firstPoint.toPoint(layer);
         PointMapper second = this.secondPoint;
         DragHandle handle = this.gestureState;
         if(second != null) {
            this.strokeStyle.applyTo(this.paint);
            PointF end = this.secondPoint.toPoint(layer);
            Path path = new Path();
            path.moveTo(first.x, first.y);
            path.lineTo(end.x, end.y);
            canvas.drawPath(path, this.paint);
            if(this.selected) {
               handle.drawHandle(first, canvas);
               handle.drawHandle(end, canvas);
            }
         } else {
            handle.drawHandle(first, canvas);
         }
      }

   }

   @Override
   public final void onTouch(PointF point) {
      if(!this.isActive()) {
         return;
      }

      this.startY = 0.0F;
      this.startX = 0.0F;
      int hit = this.hitTestHandle(point);
      // A result of 1 is a miss on both ends and the line, so the current state is kept rather
      // than overwritten.
      if(hit != 1) {
         this.anchors = hit;
      }
   }

   @Override
   public final boolean onLongPress(TouchInput input) {
      MotionEvent event = (MotionEvent)input.event;
      PointF point = new PointF(event.getX(), event.getY());
      switch(ChartTypeMap.positionMap[IndicatorUtils.toZeroBased(this.anchors)]) {
      case 4:
         // Places the snapped first point, then sets anchors to 3 for the next step of placement.
         this.firstPoint = this.getMagnetizedPoint(point);
         this.anchors = 3;
         break;
      case 5:
         this.secondPoint = this.getMagnetizedPoint(point);
         // Placing the second point completes the line: anchors returns to 1, the line is selected
         // and detach is called.
         this.anchors = 1;
         this.setSelected(true);
         this.detach();
         break;
      default:
         boolean editable;
         // Otherwise a long press only selects a visible, unselected line, and only when it lands
         // on an end or near the segment.
         if(this.visible && !this.selected) {
            editable = true;
         } else {
            editable = false;
         }

         if(!editable) {
            return false;
         }

         if(this.hitTestHandle(point) == 1) {
            return false;
         }

         if(!this.selected) {
            this.setSelected(true);
         }

         return true;
      }

      this.redraw();
      return true;
   }

   // moves one end point or the whole line while dragging
   @Override
   public final boolean onGesture(ScrollEvent gesture) {
      if(!this.isActive()) {
         return false;
      } else {
         switch(ChartTypeMap.typeIndexMap[IndicatorUtils.toZeroBased(gesture.direction)]) {
         case 1: {
            boolean editing = this.isEditing();
            if(editing) {
               MotionEvent down = (MotionEvent)gesture.event;
               this.startX = down.getX();
               this.startY = down.getY();
            }

            return editing;
         }
         case 2: {
            if(!this.isEditing()) {
               return false;
            }

            PointF point = new PointF(((MotionEvent)gesture.moveEvent).getX(), ((MotionEvent)gesture.moveEvent).getY());
            switch(ChartTypeMap.positionMap[IndicatorUtils.toZeroBased(this.anchors)]) {
            case 1:
               this.firstPoint = this.getMagnetizedPoint(point);
               break;
            case 2:
               this.secondPoint = this.getMagnetizedPoint(point);
               break;
            case 3: {
               // Whole-line move: dx and dy are the finger's travel since the last event, with dy
               // measured upward. Example: from (50,100) to (60,110) gives dx 10 and dy -10, so
               // each end gains 10 in x, and first.y - dy adds 10 in y, following the finger.
               float dx = ((MotionEvent)gesture.moveEvent).getX() - this.startX;
               float dy = this.startY - ((MotionEvent)gesture.moveEvent).getY();
               ChartLayer layer = this.chart;
               PointF first = this.firstPoint.toPoint(layer);
               this.firstPoint = this.getMagnetizedPoint(new PointF(first.x + dx, first.y - dy));
               PointF second = this.secondPoint.toPoint(layer);
               this.secondPoint = this.getMagnetizedPoint(new PointF(second.x + dx, second.y - dy));
               break;
            }
            default:
               return false;
            }

            // Moving the start to the current position makes the next move event measure only its
            // own step, not the total since the down event.
            this.startX = ((MotionEvent)gesture.moveEvent).getX();
            this.startY = ((MotionEvent)gesture.moveEvent).getY();
            this.redraw();
            return true;
         }
         case 3:
            if(this.isEditing()) {
               this.anchors = 1;
               return true;
            }
            break;
         default:
            break;
         }

         return false;
      }
   }

   public final boolean isEditing() {
      switch(ChartTypeMap.positionMap[IndicatorUtils.toZeroBased(this.anchors)]) {
      case 1:
      case 2:
      case 3:
         return true;
      default:
         return false;
      }
   }

   /**
    * Requires both points to be set, as both are mapped without a null check. Returns 4 for the
    * first end, 5 for the second, 8 near the segment and 1 for a miss. The ends are tested first,
    * so a touch on an end never counts as the segment.
    */
   public final int hitTestHandle(PointF point) {
      ChartLayer layer = this.chart;
      PointF first = this.firstPoint.toPoint(layer);
      if(TechnicalIndicators.isSamePoint(point, first)) {
         return 4;
      } else {
         PointF second = this.secondPoint.toPoint(layer);
         if(TechnicalIndicators.isSamePoint(point, second)) {
            return 5;
         } else {
            return TechnicalIndicators.isNearSegment(point, first, second)?8:1;
         }
      }
   }

   public LineDrawingTool(ChartLayer layer) {
      super(layer);
      this.startX = 0.0F;
      this.startY = 0.0F;
      this.secondPoint = null;
      this.firstPoint = null;
      this.strokeStyle = new StrokeStyle();
   }
}
