/*
 * Computes one of three indicators into output, chosen by kind. Kind 0 is a percent change over
 * time of a smoothed high-low range. Kind 1 is the percent gap between two moving averages of the
 * input's first row. Any other kind is a weighted blend of buying-pressure to true-range ratios
 * over three windows. reset validates the rows and periods first; on failure it logs an error and
 * returns without setting output. Every calculation moves the shared parameters cursor through
 * offset, advance and retreat, and sets offset back to 1 when done.
 */
package app.chart;

import android.util.Log;

public final class IndicatorCalculator extends Indicator
{
    /**
     * Kind 0: averaging period, 1 up to period. Kind 1: moving-average type code. Other kinds:
     * first and most heavily weighted cycle length.
     */
    public int period5;
    public final int kind;
    /**
     * Kind 0: smoothing method, 1 to 7. Kind 1: the larger averaging period, at least 3, and it
     * must exceed secondPeriod. Other kinds: third cycle length.
     */
    public int thirdPeriod;
    /**
     * Kind 0: lookback in bars for the rate of change, above 0. Kind 1: the smaller averaging
     * period, 2 up to period. Other kinds: second cycle length.
     */
    public int secondPeriod;
    
    public IndicatorCalculator(int period, int kind)
    {
        // The base period serves as maxPeriod, the upper bound in the kind 0 and kind 1 checks.
        super(period);
        this.kind = kind;
    }

    @Override
	public final void reset()
    {
        int type = this.kind;
        int maxPeriod = this.period;
        // Each branch checks its inputs in order and reports only the first failure it meets.
        switch (type)
        {
        	// A negative period5 passes the period check here, since only zero and values above
        	// maxPeriod are rejected.
        	case 0:
                super.reset();
                String error_message_0 = "";
                if (this.input.getRow("Open") == null)
                    error_message_0 = "Data series 'Open' not found.";
                else if (this.input.getRow("High") == null)
                    error_message_0 = "Data series 'High' not found.";
                else if (this.input.getRow("Low") == null)
                    error_message_0 = "Data series 'Low' not found.";
                else if (this.input.getRow("Close") == null)
                    error_message_0 = "Data series 'Close' not found.";
                else if (this.period5 == 0 || this.period5 > maxPeriod)
                    error_message_0 = "Invalid period value " + this.period5;
                else if (this.secondPeriod <= 0)
                    error_message_0 = "Invalid rate of change value " + this.secondPeriod;
                else if (this.thirdPeriod < 1 || this.thirdPeriod > 7)
                    error_message_0 = "Invalid smoothing method " + this.thirdPeriod;
                else // CALCULATING THE INDICATOR
                {
                	int smoothing_method = this.thirdPeriod;
                    // The return value is ignored; thirdPeriod was already limited to 1 to 7
                    // above.
                    Indicator.isValidType(smoothing_method);
                    
                    CharSegment segment = this.parameters;
                    SeriesTable table = this.input;
                    
                    SeriesTable result = new SeriesTable(); // output
                    SeriesTable ma = new SeriesTable();
                    String parameter = "Indicator";
                    
                    // == compares references, and the literal never equals an empty string, so the
                    // output series is always named Indicator.
                    if (parameter == "")
                        parameter = "ChaikinVolatility";
                    
                    int length = segment.length;
                    ValueSeries chaikin = new ValueSeries(length, parameter);
                    ValueSeries hlrange = new ValueSeries(length, "HL");
                    
                    // HIGH-LOW RANGE OF EVERY BAR
                    
                    segment.offset = 1;
                    // The counter i is not used for indexing; the cursor offset picks each bar,
                    // starting at 1. Writes that fall outside hlrange.values are swallowed by the
                    // catch.
                    for (int i = 1; i < length + 1; i++)
                    {
                    	int offset = segment.offset;
                    	// For example, a high of 105 and a low of 100 give a range of 5.
                    	double highLow = table.getRow("High").getValue(segment.offset) - table.getRow("Low").getValue(segment.offset);
                    	try
                    	{
                    		hlrange.values[offset] = highLow;
                    	}
                    	catch (Exception exc) {}
                    
                    	segment.advance();
                    }
                    
                    
                    // The switch has no default, but validation keeps the method in 1 to 7, so ma
                    // is always replaced. Case 4 takes no period, and every case names its output
                    // row HLMA.
                    switch(smoothing_method) {
						case 4: // variable
							ma = TechnicalIndicators.variableMovingAverage(segment, hlrange, "HLMA"); break;
						case 3: // time series
							ma = TechnicalIndicators.timeSeriesMovingAverage(segment, hlrange, this.period5, "HLMA"); break;
					    case 2: // exp
					        ma = TechnicalIndicators.exponentialMovingAverage(segment, hlrange, this.period5, "HLMA"); break;
					    case 1: // simple
					    	ma = TechnicalIndicators.simpleMovingAverage(segment, hlrange, this.period5, "HLMA"); break;
					    case 5: // triangular
					        ma = TechnicalIndicators.triangularMovingAverage(segment, hlrange, this.period5, "HLMA"); break;
					    case 6: // weighted
					        ma = TechnicalIndicators.weightedMovingAverage(segment, hlrange, this.period5, "HLMA"); break;
					    case 7: // vidya
					        // Unlike the other averages, this one also takes the fixed 0.65
					        // argument.
					        ma = TechnicalIndicators.variableIndexDynamicAverage(segment, hlrange, this.period5, 0.65, "HLMA");
					}
                    
                    
                    // CREATING ROC OF FAST MA
                    // a bar whose averages contain a zero keeps the previous value
                    double value = 0;
                    // value persists across bars, which is how a skipped bar repeats the previous
                    // result.
                    double value_second = 0;

                    // Starting at secondPeriod + 1 keeps the earlier index at 1 or more. For
                    // example, secondPeriod 10 first compares bar 11 with bar 1.
                    segment.offset = this.secondPeriod + 1;

                    for (int i = segment.offset; i < length + 1; i++)
                    {
                        // The result equals (newer - older) / older * 100. For example, an older
                        // average of 2.0 and a newer one of 2.5 give (2.0 - 2.5) / 2.0 * -100 =
                        // 25.
                        double value_first = ma.getRow("HLMA").getValue(segment.offset - this.secondPeriod);
                        value_second = ma.getRow("HLMA").getValue(segment.offset);
                        
                        if (value_first != 0d && value_second != 0d)
                            value = (value_first - value_second) / value_first * -100;
                        
                        try
                        {
                            // The store uses the loop index i while the reads use the cursor; both
                            // start at secondPeriod + 1.
                            chaikin.values[i] = value;
                        }
                        catch (Exception ex)
                        {
                        }

                        segment.advance();
                    }

                    
                    // The shared cursor is returned to its start for whatever uses parameters
                    // next.
                    segment.offset = 1;
                    result.addRow(chaikin);
                    this.output = result;
                    return;
                }
                
                // Output is not assigned on this path.
                Log.e("TAChaikinVolatility", error_message_0);
                return;
        
        	case 1:
	            super.reset();
	            
	            String error_message = "";
	            // The checks require thirdPeriod to be strictly greater than secondPeriod. With
	            // thirdPeriod 12 and secondPeriod 12, the first message is logged.
	            if (this.thirdPeriod <= this.secondPeriod)
	            {
					error_message = "Short Cycle should be less then Long Cycle " + this.thirdPeriod;
	            }
	            else if (this.thirdPeriod < 3 || this.thirdPeriod > maxPeriod)
	            {
					error_message = "Invalid long cycle value " + this.thirdPeriod + ". Minimum value should be 3.";
	            }
	            else if (this.secondPeriod < 2 || this.secondPeriod > maxPeriod)
	            {
					error_message = "Invalid long cycle value " + this.secondPeriod + ". Minimum value should be 2.";
	            }
	            else if (!Indicator.isValidType(this.period5))
	            {
					error_message = "Invalid moving average type " + this.period5;
	            }
	            else { // CALCULATE THE INDICATOR
	            
	            	int smoothing_method = this.period5;
	            	
                    SeriesTable table = this.input;
                    // Only the row named by getFirstName is averaged; no OHLC rows are required
                    // for this kind.
                    ValueSeries source = table.getRow(table.getFirstName());
                    CharSegment segment = this.parameters;
                    
                    SeriesTable shortMa = new SeriesTable();
                    SeriesTable longMa = new SeriesTable();
                    SeriesTable result; // output
                    
                    
                    if (this.thirdPeriod <= this.secondPeriod)
                    {
                        System.out.println("ShortCycle must be less than LongCycle");
                        result = null;
                    }
                    
                    else
                    {
                        String parameter = "Indicator";
                        if (parameter == "")
                            parameter = "PriceOscillator";
                            
                        ValueSeries oscillator = new ValueSeries(segment.length, parameter);
                        int length = segment.length;

                        // Each case builds two averages with the same method, both naming their
                        // row MA. shortMa uses thirdPeriod, the larger period, and longMa uses
                        // secondPeriod. Case 4 passes no period, so both of its calls get
                        // identical arguments.
                        switch (smoothing_method)
                        {
                        	case 4: // variable
                            	shortMa = TechnicalIndicators.variableMovingAverage(segment, source, "MA");
                            	longMa = TechnicalIndicators.variableMovingAverage(segment, source, "MA");
                        		break;
                        	case 3: // time series
                        		shortMa = TechnicalIndicators.timeSeriesMovingAverage(segment, source, this.thirdPeriod, "MA");
                                longMa = TechnicalIndicators.timeSeriesMovingAverage(segment, source, this.secondPeriod, "MA");
                        		break;
                            case 2: // exp
                                shortMa = TechnicalIndicators.exponentialMovingAverage(segment, source, this.thirdPeriod, "MA");
                        		longMa = TechnicalIndicators.exponentialMovingAverage(segment, source, this.secondPeriod, "MA");
                        		break;
                            case 1: // simple
                            	shortMa = TechnicalIndicators.simpleMovingAverage(segment, source, this.thirdPeriod, "MA");
                        		longMa = TechnicalIndicators.simpleMovingAverage(segment, source, this.secondPeriod, "MA");
                        		break;
                            case 5: // triangular
                                shortMa = TechnicalIndicators.triangularMovingAverage(segment, source, this.thirdPeriod, "MA");
                                longMa = TechnicalIndicators.triangularMovingAverage(segment, source, this.secondPeriod, "MA");
                            	break;
                            case 6: // weighted
                                shortMa = TechnicalIndicators.weightedMovingAverage(segment, source, this.thirdPeriod, "MA");
                                longMa = TechnicalIndicators.weightedMovingAverage(segment, source, this.secondPeriod, "MA");
                            	break;
                            case 7: // vidya
                                shortMa = TechnicalIndicators.variableIndexDynamicAverage(segment, source, this.thirdPeriod, 0.65, "MA");
                                longMa = TechnicalIndicators.variableIndexDynamicAverage(segment, source, this.secondPeriod, 0.65, "MA");
                            
                        }

                        // offset becomes the larger period, which after validation is always
                        // thirdPeriod. Equal periods would leave it at 0.
                        int offset = 0;
                        if (this.thirdPeriod > this.secondPeriod)
                        	offset = this.thirdPeriod;
                        
                        else if (this.secondPeriod > this.thirdPeriod)
                        	offset = this.secondPeriod;
                        
                        
                        // Output starts one bar past the longer period; for example, periods 26
                        // and 12 start at bar 27.
                        segment.offset = offset + 1;
                        
                        for (int i = segment.offset; i < length + 1; i++)
                        {
							// For example, longMa 101 and shortMa 100 give (101 - 100) / 100 * 100
							// = 1.0. A shortMa of zero gives an infinite or NaN value in double
							// arithmetic.
							double value = ((longMa.getValue(segment.offset, "MA") - shortMa.getValue(segment.offset, "MA")) / shortMa.getValue(segment.offset, "MA")) * 100d;
                            
                            try
                            {
                                // Here the store index is the cursor, not the loop counter.
                                oscillator.values[segment.offset] = value;
                            }
                            catch (Exception ex)
                            {
                            }
                            
                            segment.advance();
                        }
                        
                        segment.offset = 1;
                        result = new SeriesTable();
                        result.addRow(oscillator);
                    }
                    
                    // This branch assigns output without adding any row named MA to it.
                    this.output = result;
	            	return;
	            }
        		
            	Log.e("TAPriceOscillator", error_message);
            	
            	return;

            
            default:
                super.reset();
                
                String error_message_2 = "";
                // Unlike kind 0, this kind does not need an Open row.
                if (this.input.getRow("High") == null)
                {
                    error_message_2 = "Data series 'High' not found.";
                }
                else if (this.input.getRow("Low") == null)
                {
                    error_message_2 = "Data series 'Low' not found.";
                }
                else if (this.input.getRow("Close") == null)
                {
                	error_message_2 = "Data series 'Close' not found.";
                }
                else 
                {
                	// VALIDATE PARAMETERS
                	
                    int cycle1 = this.period5;
                    int cycle2 = this.secondPeriod;
                    int cycle3 = this.thirdPeriod;
                    
                    // Only zero is rejected, so a negative cycle or one above period passes.
                    if (cycle1 == 0)
                        error_message_2 = "Invalid cycle1 value " + cycle1;
                    else if (cycle2 == 0)
                        error_message_2 = "Invalid cycle1 value " + cycle2;
                    else if (cycle3 == 0)
                        error_message_2 = "Invalid cycle1 value " + cycle3;
                    
                    else // CALCULATING THE INDICATOR
                    {    
                    	CharSegment segment = this.parameters; // segment
                        SeriesTable table = this.input; // table
                        SeriesTable result = new SeriesTable();   // table
                        String parameter = "Indicator";
                        if (parameter == "")
                            parameter = "UltimateOscillator";
                        
                        int length = segment.length;
                        ValueSeries oscillator = new ValueSeries(length, parameter);
                        // cmax is the largest of the three cycles, and the first bar is cmax + 2;
                        // for example, cycles 7, 14 and 28 start at 30.
                        int cmax = (cycle1>cycle2) ? cycle1 : cycle2;
                        cmax = (cycle3>cmax) ? cycle3 : cmax;
                        int start = 1 + cmax + 1;
                        if (start > 0)
                            segment.offset = start;
                        
                        // Runs from start through length + 1. Each pass writes one value and
                        // leaves the cursor where the next pass resets it.
                        for (int i = start; i < length + 2; i++)
                        {
                            // CHECKING FIRST TF
                            
                            if (i - cycle1 > 0)
                        	    segment.offset = i - cycle1;
                            
                        	// The first window starts cycle1 bars before i, when that is above 0,
                        	// and takes cycle1 advance steps. For example, i 30 and cycle1 7 start
                        	// it at 23.
                        	double sum_bp1 = 0d; double sum_tr1 = 0d;
                        	
                            for (int j = 1; j < cycle1 + 1; j++)
                            {
                                double bp = 0d;
                                double low = 0d;
                                double tr = 0d;
                                
                                // CALCULATING THE TRUE RANGE
                                low = (table.getRow("Low").getValue(segment.offset) < table.getRow("Close").getValue(segment.offset - 1)) 
                                		? table.getRow("Low").getValue(segment.offset) : table.getRow("Close").getValue(segment.offset - 1);
                                // Buying pressure is Close minus the lower of today's Low and the
                                // previous Close. For example, low 98, previous close 100 and
                                // close 101 give 101 - 98 = 3.
                                bp = table.getRow("Close").getValue(segment.offset) - low;

                                // True range is the largest of High - Low, High - previous Close
                                // and previous Close - Low. For example, high 103, low 98 and
                                // previous close 100 give 5, 3 and 2, so 5.
                                tr = table.getRow("High").getValue(segment.offset) - table.getRow("Low").getValue(segment.offset);
                                if (tr < table.getRow("High").getValue(segment.offset) - table.getRow("Close").getValue(segment.offset - 1))
                                	tr = table.getRow("High").getValue(segment.offset) - table.getRow("Close").getValue(segment.offset - 1);
                                if (tr < table.getRow("Close").getValue(segment.offset - 1) - table.getRow("Low").getValue(segment.offset))
                                	tr = table.getRow("Close").getValue(segment.offset - 1) - table.getRow("Low").getValue(segment.offset);
                                
                                sum_bp1 += bp; sum_tr1 += tr;
                                segment.advance();
                            }
                            
                            
                            // CHECKING SECOND TF
                            
                            if (segment.offset - cycle2 > 0)
                                segment.offset -= cycle2; 
                           
                            // The step back equals the number of advances that follow, so this
                            // window ends where the first one ended. If the step would reach 0 or
                            // below, the cursor is not moved back.
                            double sum_bp2 = 0d; double sum_tr2 = 0d;
                            
                            for (int j = 1; j < cycle2 + 1; j++)
                            {
                                double bp2 = 0d;
                                double low2 = 0d;
                                double tr2 = 0d;
                                
                                // CALCULATING THE TRUE RANGE
                                low2 = (table.getRow("Low").getValue(segment.offset) < table.getRow("Close").getValue(segment.offset - 1)) 
                                		? table.getRow("Low").getValue(segment.offset) : table.getRow("Close").getValue(segment.offset - 1);
                                bp2 = table.getRow("Close").getValue(segment.offset) - low2;

                                tr2 = table.getRow("High").getValue(segment.offset) - table.getRow("Low").getValue(segment.offset);
                                if (tr2 < table.getRow("High").getValue(segment.offset) - table.getRow("Close").getValue(segment.offset - 1))
                                	tr2 = table.getRow("High").getValue(segment.offset) - table.getRow("Close").getValue(segment.offset - 1);
                                if (tr2 < table.getRow("Close").getValue(segment.offset - 1) - table.getRow("Low").getValue(segment.offset))
                                	tr2 = table.getRow("Close").getValue(segment.offset - 1) - table.getRow("Low").getValue(segment.offset);
                                
                                sum_bp2 += bp2; sum_tr2 += tr2;
                                segment.advance();
                            }
                            
                            // CHECKING THIRD TF
                            
                            if (segment.offset - cycle3 > 0)
                                segment.offset -= cycle3; 
                            
                            // The same step-back rule applies, so the third window also ends at
                            // the first window's end.
                            double sum_bp3 = 0d; double sum_tr3 = 0d;
                            
                            for (int j = 1; j < cycle3 + 1; j++)
                            {
                                double bp3 = 0d;
                                double low3 = 0d;
                                double tr3 = 0d;
                                
                                // CALCULATING THE TRUE RANGE
                                low3 = (table.getRow("Low").getValue(segment.offset) < table.getRow("Close").getValue(segment.offset - 1)) 
                                		? table.getRow("Low").getValue(segment.offset) : table.getRow("Close").getValue(segment.offset - 1);
                                bp3 = table.getRow("Close").getValue(segment.offset) - low3;

                                tr3 = table.getRow("High").getValue(segment.offset) - table.getRow("Low").getValue(segment.offset);
                                if (tr3 < table.getRow("High").getValue(segment.offset) - table.getRow("Close").getValue(segment.offset - 1))
                                	tr3 = table.getRow("High").getValue(segment.offset) - table.getRow("Close").getValue(segment.offset - 1);
                                if (tr3 < table.getRow("Close").getValue(segment.offset - 1) - table.getRow("Low").getValue(segment.offset))
                                	tr3 = table.getRow("Close").getValue(segment.offset - 1) - table.getRow("Low").getValue(segment.offset);
                                
                                sum_bp3 += bp3; sum_tr3 += tr3;
                                segment.advance();
                            }
                            // Steps the cursor back before the store; the advance after the store
                            // undoes this before the next pass resets the offset.
                            segment.retreat();
                            
                            // Ratio n is sum_bp n / sum_tr n, weighted 4, 2 and 1 for windows 1, 2
                            // and 3 and divided by 7. For example, 0.6, 0.5 and 0.4 give (2.4 +
                            // 1.0 + 0.4) / 7 * 100 ≈ 54.29. A zero true-range sum yields NaN or
                            // infinity.
                            double final_result = ((sum_bp3/sum_tr3) + ((sum_bp2/sum_tr2)*2 + (sum_bp1/sum_tr1)*4))/7*100;
                            
                            try
                            {
                                oscillator.values[segment.offset] = final_result;
                            }
                            catch (Exception ex)
                            {
                            }
                            
                            segment.advance();
                        }
                        
                        // The cursor is reset to 1 before output is assigned.
                        segment.offset = 1;
                        result.addRow(oscillator);
                        this.output = result;
                        return;
                        
                    }
                }
                                
                
            	// The failure may come from a missing row or a zero cycle.
            	Log.e("TAUltimateOscillator", error_message_2);
            	
            	return;
        
        }
        
    }
    
}
