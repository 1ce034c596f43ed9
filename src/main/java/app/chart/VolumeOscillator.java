/*
 * Computes a volume oscillator, the gap between a short and a long simple moving average of the
 * first input row, as a plain difference or a percentage. reset validates the two terms, runs both
 * averages over the bar range held in parameters and stores one result row in output. Invalid
 * terms are logged, and output is left as it was.
 */
package app.chart;

import android.util.Log;

public final class VolumeOscillator extends Indicator {
   public int shortTerm;
   public int longTerm;
   public boolean percentage;

   @Override
   public final void reset() {
      super.reset();
      int shortTerm = this.shortTerm;
      int longTerm = this.longTerm;
      String message;
      // The checks run in order. Example: short 5 with long 6 passes the first two checks but
      // fails the minimum of 8.
      if(shortTerm > longTerm) {
         message = "Long Term should be large or equals Short Term";
      } else if(shortTerm == 0) {
         message = ChartUtils.appendInt("Invalid Short Term value ", shortTerm);
      } else if(longTerm < 8) {
         message = "Invalid Long term value " + longTerm + ". Minimum value should be 8";
      } else {
         int index = 1;
         // mode 2 gives the difference as a percentage of the long average
         int mode = 1;
         if(this.percentage) {
            mode = 2;
         }

         SeriesTable input = this.input;
         ValueSeries source = input.getRow(input.getFirstName());
         CharSegment segment = this.parameters;
         SeriesTable result = new SeriesTable();
         String name;
         if("Indicator" == "") {
            name = "VolumeOscillator";
         } else {
            name = "Indicator";
         }

         int count = segment.length;
         ValueSeries oscillator = new ValueSeries(count, name);
         SeriesTable shortAverage = TechnicalIndicators.simpleMovingAverage(segment, source, shortTerm, "MA1");
         SeriesTable longAverage = TechnicalIndicators.simpleMovingAverage(segment, source, longTerm, "MA2");
         double value = 0.0D;

         // The offset of parameters is advanced once per bar as the shared read position into both
         // averages, then set to 1 after the loop. Example: a short average of 110 and a long
         // average of 100 give 10 in mode 1 and 10 percent in mode 2.
         for(; index < count + 1; ++index) {
            if(mode == 1) {
               value = shortAverage.getRow("MA1").getValue(segment.offset) - longAverage.getRow("MA2").getValue(segment.offset);
            } else if(mode == 2 && longAverage.getRow("MA2").getValue(segment.offset) > 0.0D) {
               value = (shortAverage.getRow("MA1").getValue(segment.offset) - longAverage.getRow("MA2").getValue(segment.offset)) / longAverage.getRow("MA2").getValue(segment.offset) * 100.0D;
            }

            try {
               oscillator.values[index] = value;
            } catch (Exception ignored) {
               ;
            }

            segment.advance();
         }

         segment.offset = 1;
         result.addRow(oscillator);
         this.output = result;
         return;
      }

      Log.e("TAVolumeOscillator", message);
   }

   public VolumeOscillator(int size) {
      super(size);
   }
}
