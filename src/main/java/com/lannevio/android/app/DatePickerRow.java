package com.lannevio.android.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import adapter.WheelAdapter;
import app.listeners.ActionClickListener;
import app.listeners.WheelCallbackListener;
import app.listeners.WheelScrollFinishListener;
import popup.ViewFinder;

/**
 * One date of a range (the online statement's from or to date), picked in a popup with year,
 * month and day wheels. fromButton shows the date the wheels are on; pickButton takes it and
 * clearButton closes the popup (both wired by the screen).
 */
public final class DatePickerRow {
    public final Context context;
    public final ViewFinder viewFinder;
    public final WheelView[] wheels = new WheelView[2];
    public final WheelView dayWheel;
    public final Button fromButton;
    public final Button pickButton;
    public final Button clearButton;

    /** Ten years before to ten after the current year. */
    public final String[] years = new String[21];
    public final String[] months = new String[12];
    public final ArrayList<String> days = new ArrayList<String>();

    public DatePickerRow(Context context, View parent) {
        this.context = context;
        this.viewFinder = new ViewFinder(parent);
        this.viewFinder.setContentView(R.layout.popup_date_row);
        this.wheels[0] = (WheelView) viewFinder.findView(R.id.p1);
        this.wheels[1] = (WheelView) viewFinder.findView(R.id.p2);
        this.dayWheel = (WheelView) viewFinder.findView(R.id.p3);
        this.fromButton = (Button) viewFinder.findView(R.id.btnDate);
        this.pickButton = (Button) viewFinder.findView(R.id.btnPick);
        this.clearButton = (Button) viewFinder.findView(R.id.btnClear);

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < years.length; i++) {
            years[i] = String.valueOf(currentYear - 10 + i);
        }
        for (int i = 0; i < 12; i++) {
            months[i] = String.format("%02d", i + 1);
        }
        wheels[0].setViewAdapter(new WheelAdapter<String>(context, years));
        wheels[1].setViewAdapter(new WheelAdapter<String>(context, months));
        updateDays(dayWheel);

        // A wheel at rest writes the date into fromButton; a tap on it puts the wheels back on
        // the date it shows.
        wheels[0].addScrollingListener(new WheelScrollFinishListener(this, 0));
        wheels[1].addScrollingListener(new WheelCallbackListener(this, 2));
        dayWheel.addScrollingListener(new WheelScrollFinishListener(this, 1));
        fromButton.setOnClickListener(new ActionClickListener(this, 9));
    }

    /** Fills the day wheel with the days of the chosen month, keeping the day within it. */
    public void updateDays(WheelView dayWheel) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, Integer.parseInt(years[wheels[0].getCurrentItem()]));
        calendar.set(Calendar.MONTH, wheels[1].getCurrentItem());
        int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        days.clear();
        for (int i = 1; i <= maxDays; i++) {
            days.add(String.valueOf(i));
        }
        String[] items = days.toArray(new String[days.size()]);
        if (dayWheel.getViewAdapter() == null) {
            dayWheel.setViewAdapter(new WheelAdapter<String>(context, items));
        } else {
            ((WheelAdapter<String>) dayWheel.getViewAdapter()).updateItems(items);
        }
        dayWheel.setCurrentItem(Math.min(maxDays, dayWheel.getCurrentItem() + 1) - 1);
    }

    /** The date the wheels are on, as year-month-day ("2024-03-7"). */
    public String getSelectedDate() {
        return years[wheels[0].getCurrentItem()] + "-" + months[wheels[1].getCurrentItem()] + "-" + days.get(dayWheel.getCurrentItem());
    }

    /** Puts the wheels on value ({year, month, day}) and shows it in fromButton. */
    public void setSelectedDate(String[] value) {
        wheels[0].setCurrentItem(Arrays.asList(years).indexOf(value[0]));
        wheels[1].setCurrentItem(Integer.parseInt(value[1]) - 1);
        updateDays(dayWheel);
        dayWheel.setCurrentItem(Integer.parseInt(value[2]) - 1);
        fromButton.setText(TextUtils.join("-", value));
    }
}
