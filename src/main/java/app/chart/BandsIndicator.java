/*
 * Computes price bands into output: when kind is 0, Bollinger-style top, median and bottom series
 * from the first input row, a chosen moving average and a standard-deviation multiple; otherwise a
 * channel around a moving average of Close, offset by a simple average of true range times a
 * factor. reset() reads the public fields type, period4 and deviations, so they must be set before
 * it is called. Invalid settings are logged and skip the computation. getSeriesNames returns the
 * row names each branch produces.
 */
package app.chart;

import android.util.Log;

public class BandsIndicator extends Indicator {

	/* ---
	 * member 	variables
	 * --- */
	
	public final int 	 kind;
	/**
	 * Moving average type code: the Bollinger branch accepts 1 to 7, and the channel branch hands
	 * it to computeIndicator.
	 */
	public 	 int 	 type;
	/**
	 * Lookback length; it must be nonzero and no larger than the inherited period field.
	 */
	public   int     period4;
	/**
	 * Bollinger branch: a multiplier in [0,10], truncated to an int. Channel branch: the factor
	 * applied to the averaged true range.
	 */
	public   float   deviations;
		
	/* ---
	 * names of the output series
	 * --- */
    
    @Override
    public final String[] getSeriesNames() {
        // Kind 0 yields three names including the median; the channel branch adds no median row,
        // so it yields two.
        switch (kind) {
        case 0: return new String[] {"Bollinger Band Top", "Bollinger Band Median", "Bollinger Band Bottom"};
        default: return new String[] {"Indicator Top", "Indicator Bottom"};
        }
    }

    @Override
    final public void reset() {
    	switch(kind) {
    	case 0: {
               	super.reset();
               	
               	final int movingAvgType = type;
    			final int period = period4;
    			final float devs = deviations;

    			if (period == 0 || period > this.period) {
    				Log.e("TABollingerBands", "Invalid period value " + period);
    			} else if (devs < 0 || devs > 10) {
    				Log.e("TABollingerBands", "Invalid Standard Deviations value " + devs
    						+ ". Value should be in [0..10] range");
    			} else if (Indicator.isValidType(movingAvgType)) {
    				final SeriesTable indicatorSeries = super.input;
    				final ValueSeries closes = indicatorSeries.getRow(indicatorSeries.getFirstName());
    				final CharSegment dataSeries = super.parameters;
    				// Truncation drops the fraction, so a deviations value of 2.5 acts as 2.
    				final int stdDevs = (int) devs;

    				SeriesTable result = new SeriesTable();

    				final int size = dataSeries.length;

    				// Failing any of these checks sets result to null, which still becomes output
    				// below.
    				if (movingAvgType <= 0 || movingAvgType > 7) {
    					System.out.println("Bands.BollingerBands: Invalid Moving Average Type");
    					result = null;
    				} else if (period <= 0 || period > size) {
    					System.out.println("Bands.BollingerBands: Invalid Periods");
    					result = null;
    				} else if (stdDevs < 0 || stdDevs > 100) {
    					System.out.println("Bands.BollingerBands: Invalid Standard Deviations");
    					result = null;
    				} else {
    					final ValueSeries topValues = new ValueSeries(size, "Bollinger Band Top");
    					final ValueSeries bottomValues = new ValueSeries(size, "Bollinger Band Bottom");

    					// the moving average series also receives the top and bottom bands
    					switch(movingAvgType) {
    					case 1:  result = TechnicalIndicators.simpleMovingAverage(dataSeries, closes, period, "Bollinger Band Median"); break;
    					case 2:  result = TechnicalIndicators.exponentialMovingAverage(dataSeries, closes, period, "Bollinger Band Median"); break;
    					case 3:  result = TechnicalIndicators.timeSeriesMovingAverage(dataSeries, closes, period, "Bollinger Band Median"); break;
    					// Type 4 takes no period argument.
    					case 4:  result = TechnicalIndicators.variableMovingAverage(dataSeries, closes, "Bollinger Band Median"); break;
    					case 5:  result = TechnicalIndicators.triangularMovingAverage(dataSeries, closes, period, "Bollinger Band Median"); break;
    					case 6:  result = TechnicalIndicators.weightedMovingAverage(dataSeries, closes, period, "Bollinger Band Median"); break;
    					// Only type 7 reaches here, because earlier checks limit the type to 1..7;
    					// the smoothing constant is fixed at 0.65.
    					default: result = TechnicalIndicators.variableIndexDynamicAverage(dataSeries, closes, period, 0.65, "Bollinger Band Median");
    					}
    					
    					int totalPeriod = period;
    					// With period 20, index is 21, so the offset starts at 21 and j runs from
    					// 21 through size.
    					int index = totalPeriod + 1;

    					if (index > 0) {
    						dataSeries.offset = index;
    					}

    					for (int j = index; j < (size + 1); j++) {
    						double avg = result.getValue(dataSeries.offset, "Bollinger Band Median");
    						double squaredSum = 0;

    						// Runs period times, stepping back through closes and summing squared
    						// gaps from the single average read at the starting offset.
    						for (int i = 1; i < index; i++) {
    							squaredSum += (closes.getValue(dataSeries.offset) - avg)
    								* (closes.getValue(dataSeries.offset) - avg);

    							dataSeries.retreat();
    						}
    						
    						// Moves the offset forward by the window length, matching the period
    						// retreat calls, so the bands land where the average was read.
    						int offset = totalPeriod + dataSeries.offset;
    						if (offset > 0) {
    							dataSeries.offset = offset;
    						}
    						
    						// Population deviation scaled by the integer multiplier: a squaredSum
    						// of 80 over 20 gives sqrt(4) = 2, and a multiplier of 2 gives 4.
    						double stdDev = Math.sqrt(squaredSum / totalPeriod) * stdDevs;

    						// With a median of 100 and a stdDev of 4, top is 104 and bottom is 96.
    						double top = result.getValue(dataSeries.offset, "Bollinger Band Median") + stdDev;
    						try {
    							topValues.values[dataSeries.offset] = top;
    						} catch (Exception ignored) { }

    						double bottom = result.getValue(dataSeries.offset, "Bollinger Band Median") - stdDev;
    						try {
    							bottomValues.values[dataSeries.offset] = bottom;
    						} catch (Exception ignored) { }

    						dataSeries.advance();
    					}

    					result.addRow(topValues);
    					result.addRow(bottomValues);
    					// Puts the shared parameters cursor back at the first bar for later users.
    					dataSeries.offset = 1;
    				}

    				output = result;
    			}
               	break;
    		}
    		
    	default: {
    			super.reset();
    			
    			SeriesTable indicatorSeries = super.input;
        		
    			// Requires the Open, High, Low and Close rows, returning after logging the first
    			// one that is missing.
    			ValueSeries lows = indicatorSeries.getRow("Open");
        		
        		if(lows == null) {
        			Log.e("TAKeltnerChannel", "Data series 'Open' not found.");
        			return;
        		} 
        		
        		lows = indicatorSeries.getRow("High");
        		if(lows == null) {
        			Log.e("TAKeltnerChannel", "Data series 'High' not found.");
        			return;
        		} else {
        			lows = indicatorSeries.getRow("Low");
        			if(lows == null) {
        				Log.e("TAKeltnerChannel", "Data series 'Low' not found.");
        				return;
        			} else {
        				ValueSeries closes = indicatorSeries.getRow("Close");
        				if(closes == null) {
        					Log.e("TAKeltnerChannel", "Data series 'Close' not found.");
        					return;
        				} else {
        					int atrPeriod = period4;
        					float fActor = deviations;
        					int movMethod = type;
        					if (atrPeriod == 0 || atrPeriod > super.period) {
        						Log.e("TAKeltnerChannel", "Invalid period value " + atrPeriod);
        					} else {
        						if (!Indicator.isValidType(movMethod)) {
        							Log.e("TAKeltnerChannel", "Invalid moving average type " + movMethod);
        							return;
        						}
        						SeriesTable inputSeries = super.input;
        						CharSegment parameters = super.parameters;

        						SeriesTable result = new SeriesTable();

        						int size = parameters.length;
        						ValueSeries topValues = new ValueSeries(size, "Indicator Top");
        						ValueSeries bottomValues = new ValueSeries(size, "Indicator Bottom");
        						
        						// True range smoothed by a simple moving average over atrPeriod
        						// gives the ATR row.
        						SeriesTable atr = IndicatorFactory.trueRange(parameters, inputSeries, "atr");	
        						
        						atr = TechnicalIndicators.simpleMovingAverage(parameters, atr.getRow("atr"), atrPeriod, "atr");
        						
        						ValueSeries atrValues = atr.getRow("atr");

        						// Reuses the atr variable to hold the Close moving average chosen
        						// by movMethod.
        						atr = TechnicalIndicators.computeIndicator(parameters, inputSeries.getRow("Close"), atrPeriod, movMethod, "Indicator Median");
        						
        						ValueSeries indicatorValues = atr.getRow("Indicator Median");
        						
        						// Indexes 1..size; for example, ATR 2 with factor 1.5 gives 3, so
        						// a median of 50 yields a top of 53 and a bottom of 47.
        						for(int i = 1; i < size + 1; i++) {
        							double oss = atrValues.getValue(i) * fActor;
        							double top = indicatorValues.getValue(i) + oss;
        							try {
            							topValues.values[i] = top;
            						} catch (Exception ignored) { }

        							double bottom = indicatorValues.getValue(i) - oss;
            						try {
            							bottomValues.values[i] = bottom;
            						} catch (Exception ignored) { }
            					}
                				
                    			result.addRow(topValues);
                    			result.addRow(bottomValues);
                				
                				output = result;
        					}
        				}
        			}
        		}
        	}
    	}
    }
    
    /*---
	 * c'tor
	 * --- */
    
    public BandsIndicator(int n, int m) {
    	super(n);
    	// m fixes which band kind this instance computes.
    	kind = m;
    }
}
