/*
 * Draws one value series as a connected line and tests whether a touch falls on it. draw walks the
 * primary values from the first valid index. It converts each value to a screen point through the
 * panel and hands the point back to the panel's pool right after use. handleEvent maps a touch to
 * a bar and checks the halves of the line on either side of it. Both skip NaN values, so a gap is
 * bridged by a straight line to the next valid value.
 */
package app.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.Hashtable;

public final class LineSeriesRenderer extends OhlcSeries {
   public final Path path;
   public final Paint paint = new Paint();

   @Override
   public final void draw(Canvas canvas) {
      // The path object is reused, so it is cleared on each draw before new points are added.
      this.path.reset();
      IndexedSeries values = this.primary;
      int index = firstValidIndex(values);
      if(index != Integer.MAX_VALUE) {
         int maxIndex = this.series.maxIndex;
         // Nothing is drawn when there is no valid value or when the first valid value is at
         // maxIndex.
         if(index != maxIndex) {
            int size = values.size();
            ChartLayer panel = this.panel;
            PointF point = panel.toScreenPoint(index, values.yAt(index));
            this.path.moveTo(point.x, point.y);
            panel.model.getPointFObjectsPool().recycle(point);
            ++index;

            float minY = 2.14748365E9F;
            for(; index < size; ++index) {
               if(point.y < minY) {
                  minY = point.y;
               }

               float y = values.yAt(index);
               if(!Float.isNaN(y)) {
                  point = panel.toScreenPoint(index, y);
                  this.path.lineTo(point.x, point.y);
                  panel.model.getPointFObjectsPool().recycle(point);
                  // The loop stops after the first valid point past maxIndex, so the line reaches
                  // one point beyond it.
                  if(index > maxIndex) {
                     break;
                  }
               }
            }

            canvas.drawPath(this.path, this.paint);
         }
      }
   }

   // true when the touch lies near the line around the touched bar
   @Override
   public final boolean handleEvent(TouchInput input) {
      PointF touch = new PointF(((MotionEvent)input.event).getX(), ((MotionEvent)input.event).getY());
      // Integer.MAX_VALUE here means the touch is not over any bar.
      int index = this.panel.model.getDateScale().indexAt(touch.x, this.series);
      if(index == Integer.MAX_VALUE) {
         return false;
      } else {
         IndexedSeries values = this.primary;
         float y = values.yAt(index);
         PointF point = this.panel.toScreenPoint(index, y);
         int previous = index + -1;

         float previousY;
         while(true) {
            // Scans back to the nearest non-NaN value; running past index 0 sets previous to the
            // Integer.MAX_VALUE sentinel, so the left half is skipped.
            if(previous < 0) {
               previous = Integer.MAX_VALUE;
               previousY = 0.0F;
               break;
            }

            previousY = values.yAt(previous);
            if(!Float.isNaN(previousY)) {
               break;
            }

            --previous;
         }

         if(previous != Integer.MAX_VALUE) {
            // Tests only the half of the segment from the midpoint to the touched bar. Example:
            // for touched bar 5 with bar 4 NaN and bar 3 valid, the midpoint of the screen points
            // for 3 and 5 is used.
            PointF middle = TechnicalIndicators.midpoint(this.panel.toScreenPoint(previous, previousY), point);
            if(TechnicalIndicators.isNearSegment(touch, middle, point)) {
               return true;
            }
         }

         // The same search forward; reaching the end of the values leaves next at
         // Integer.MAX_VALUE and skips the right half.
         int candidate = index + 1;
         float missing = Float.NaN;

         int next;
         float nextY;
         while(true) {
            if(candidate >= values.size()) {
               next = Integer.MAX_VALUE;
               nextY = missing;
               break;
            }

            nextY = values.yAt(candidate);
            if(!Float.isNaN(nextY)) {
               next = candidate;
               break;
            }

            ++candidate;
         }

         if(next != Integer.MAX_VALUE) {
            PointF middle = TechnicalIndicators.midpoint(point, this.panel.toScreenPoint(next, nextY));
            if(TechnicalIndicators.isNearSegment(touch, point, middle)) {
               return true;
            }
         }

         return false;
      }
   }

   public LineSeriesRenderer(Hashtable table) {
      super(table);
      new RectF();
      this.path = new Path();
      StrokeStyle style = StrokeStyle.createDefault();
      style.antiAlias = true;
      style.strokeWidth = 1.0F;
   }

   public LineSeriesRenderer(IndexedSeries primary, IndexedSeries secondary) {
      super(primary, secondary);
      new RectF();
      this.path = new Path();
      StrokeStyle style = StrokeStyle.createDefault();
      style.antiAlias = true;
      style.strokeWidth = 1.0F;
   }
}
