/*
 * A float rectangle tied to an owning BarDate; the left edge is fixed at construction while the
 * other edges may change.
 */
package app.chart;

import app.chart.BarDate;

public final class FloatBox {
   public BarDate owner;
   public final float left;
   public float top;
   public float right;
   public float bottom;

   public FloatBox(float left, float top, float right, float bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }
}
