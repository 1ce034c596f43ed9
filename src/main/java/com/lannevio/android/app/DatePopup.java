/*
 * Builds a date popup with year and month wheels, a day wheel and from/to buttons. The constructor
 * fills 21 years around the current year and the months 01 to 12, then builds the day list for the
 * selected year and month. updateDays rebuilds the day list and keeps the selected day within the
 * month. getSelectedDate and setSelectedDate turn wheel positions into a year-month-day string and
 * back.
 */
package com.lannevio.android.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.widget.wheel.WheelView;

import app.listeners.ActionClickListener;
import app.listeners.ClickDispatcher;
import app.listeners.WheelCallbackListener;
import app.listeners.WheelScrollFinishListener;
import popup.ViewFinder;
import adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;

public final class DatePopup {
    public final Context context;
    public final ViewFinder viewFinder;
    /**
     * Index 0 is the year wheel and index 1 the month wheel; the day wheel is kept separately in
     * dayWheel.
     */
    public final WheelView[] wheels = new WheelView[2];
	
	public final Button okButton;
    public final Button closeButton;
    
    /**
     * Holds the current year minus 10 through the current year plus 10, so index 10 is the current
     * year.
     */
    public final String[] years = new String[21];
    public final String[] months = new String[12];
    public final ArrayList<String> days = new ArrayList<String>();
    
    public final WheelView dayWheel;
    public final Button fromButton;
    public final Button toButton;
    public Button pendingButton = null;
    
    public DatePopup(Context context, View parent){
        this.context = context;
        
        this.viewFinder = new ViewFinder(parent);
        this.viewFinder.setContentView(R.layout.popup_date);
        this.wheels[0] = (WheelView) this.viewFinder.findView(R.id.p1);
        this.wheels[1] = (WheelView) this.viewFinder.findView(R.id.p2);
        this.dayWheel = (WheelView) this.viewFinder.findView(R.id.p3);

        this.fromButton = (Button) this.viewFinder.findView(R.id.btnFrom);
        this.toButton = (Button) this.viewFinder.findView(R.id.btnTo);

    	// Date.getYear counts from 1900, so 1900 is added to get the calendar year.
    	int curYear = Calendar.getInstance().getTime().getYear() + 1900;
    	
    	// Both loops use curYear-10+i, so for a current year Y, years[0] is Y-10 and years[20] is
    	// Y+10.
    	for (int i = 0; i <=10; i++) // 10 years before up to the current year
    		this.years[i] = String.valueOf(curYear-10+i);

    	for (int i = 11; i <=20; i++) // 10 years after the current year
    		this.years[i] = String.valueOf(curYear-10+i);
    	
    	for (int i = 0; i < 12; i++)
    		this.months[i] = String.format("%02d", i+1);        
     
        WheelView[] wvs = this.wheels;
    	String[][] itemArray = new String[][]{ years, months };
        
 		for (int i = 0; i < wvs.length; i++){
			WheelView wv = wvs[i];
			// An existing adapter has its items replaced instead of getting a new adapter.
			if (wv.getViewAdapter() == null){
	    		wv.setViewAdapter(new WheelAdapter<String>(this.context, itemArray[i]));
			}
	    	else ((WheelAdapter<String>)wv.getViewAdapter()).updateItems(itemArray[i]);
		}
    	// Runs with the wheels' current items, which must be valid indices into years and months.
    	this.updateDays(this.dayWheel);
    	
        this.okButton = (Button) this.viewFinder.findView(R.id.btnOK);
    	this.closeButton = (Button)this.viewFinder.findView(R.id.btnClose);

    	// Year and day changes report through WheelCallbackListener, while the month reports
    	// through WheelScrollFinishListener when scrolling ends.
    	this.wheels[0].addScrollingListener(new WheelCallbackListener(this, 0));
    	this.wheels[1].addScrollingListener(new WheelScrollFinishListener(this, 2));
    	this.dayWheel.addScrollingListener(new WheelCallbackListener(this, 1));

        this.fromButton.setOnClickListener(new ClickDispatcher(this, 15));
        this.toButton.setOnClickListener(new ActionClickListener(this, 8));
    }
    
    public final void updateDays(WheelView dayWheel) {
    	// The month index becomes the zero-based month Calendar uses, so "01" becomes 0.
    	int yearNum = Integer.parseInt(this.years[this.wheels[0].getCurrentItem()]);
    	int monthNum = Integer.parseInt(this.months[this.wheels[1].getCurrentItem()]) - 1;
    	Calendar calendar = Calendar.getInstance();
    	// The day is set to 1 first so that, for example, a current day of 31 does not carry a
    	// switch to a 30-day month into the next month.
    	calendar.set(Calendar.DAY_OF_MONTH, 1);
    	calendar.set(Calendar.YEAR, yearNum);
    	calendar.set(Calendar.MONTH, monthNum);
    	// For example, February of a leap year gives 29, so days becomes "1" to "29".
    	int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    	
        this.days.clear();
        for (int i = 1; i <= maxDays; i++)
            this.days.add(String.valueOf(i));

        if (dayWheel.getViewAdapter() == null){
        	dayWheel.setViewAdapter(new WheelAdapter<String>(this.context, (String[])this.days.toArray(new String[this.days.size()])));
        } else ((WheelAdapter<String>)dayWheel.getViewAdapter()).updateItems(this.days.toArray(new String[this.days.size()]));
        
        // keep the selected day within the month
        int intDay = dayWheel.getCurrentItem();
        // Keeps the index in range: index 30 (day 31) in a 30-day month gives min(30, 31) - 1 =
        // 29, which is day 30.
        intDay = Math.min(maxDays, intDay + 1) - 1;
        dayWheel.setCurrentItem(intDay, true);
    }
    
    public void dismiss(){
    	this.viewFinder.dismiss();
    }
    
    public String getSelectedDate(){
        String result = null;
    	try{    		
	    	WheelView[] wvs = this.wheels;
	    	// Days are not zero-padded, so the fifth of March gives year-"03"-"5"; any lookup
	    	// failure returns null.
	    	result = this.years[wvs[0].getCurrentItem()] + "-" + this.months[wvs[1].getCurrentItem()] + "-" + (String)this.days.get(this.dayWheel.getCurrentItem());	    			
    	}catch (Exception e) {
    		result = null;
		}
    	return result;
    }
    
    public String[] getFromTo(){
        // Returns the from and to buttons' current labels as the range.
        return new String[]{ this.fromButton.getText().toString(), this.toButton.getText().toString() };
    }
    
    /**
     * value[0] is the year, value[1] the two-digit month and value[2] the day; a year or month
     * with no match leaves its index at -1.
     */
    public void setSelectedDate(String[] value){
        int i = 0;
        int yearIdx = -1;
        int monthIdx = -1;
        for (i = 0; i < this.years.length ; i++){
            if (value[0].equals(this.years[i]))
            {
                yearIdx = i;
                break;
            }
        }
        for (i = 0; i < this.months.length ; i++){
            if (value[1].equals(this.months[i]))
            {
                monthIdx = i;
                break;
            }
        }

        // Parsing the day drops leading zeros, so "05" matches "5"; a non-numeric day throws
        // NumberFormatException. The lookup uses the days list as it stands before the year and
        // month wheels are changed.
        int dayIdx = this.days.indexOf(String.valueOf(Integer.valueOf(value[2])));
    	WheelView[] wvs = this.wheels;
        wvs[0].setCurrentItem(yearIdx, true);
        wvs[1].setCurrentItem(monthIdx, true);
        this.dayWheel.setCurrentItem(dayIdx, true);
    }
}
