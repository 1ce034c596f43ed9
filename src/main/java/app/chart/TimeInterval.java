/*
 * Pairs an amount with a unit code and precomputes seconds by multiplying the amount by the factor
 * the code selects through UnitMapping.
 */
package app.chart;

public final class TimeInterval {
   public final int amount;
   public final int unit;
   public final int seconds;

   public TimeInterval(int amt, int u) {
      this.amount = amt;
      this.unit = u;

      // Example: (15, 2) gives 15 × 60 = 900. Products past Integer.MAX_VALUE wrap, and a unit
      // below 1 throws ArrayIndexOutOfBoundsException.
      switch(UnitMapping.unitMap[this.unit - 1]) {
      case 1:
      default:
         break;
      case 2:
         amt *= 60;
         break;
      case 3:
         amt *= 3600;
         break;
      case 4:
         amt *= 86400;
         break;
      case 5:
         amt *= 604800;
         break;
      case 6:
         amt *= 2629743;
         break;
      case 7:
         amt *= 31556926;
      }

      this.seconds = amt;
   }
}
