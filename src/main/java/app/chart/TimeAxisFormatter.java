/*
 * Base class for time-axis formatters. Subclasses move a Calendar to the next tick and format
 * times and dates. It is an Observable whose setChanged is made public, so outside code can mark a
 * change before notifying observers.
 */
package app.chart;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

public abstract class TimeAxisFormatter extends Observable {
	public abstract void alignTime(final Calendar calendar);

	public abstract String formatTime(final Date date);

	public abstract String formatDate(final Date date);

	/**
	 * 7200 seconds is two hours.
	 */
	public final int intervalSeconds = 7200;
	public final LinkedList queue = new LinkedList();
	public final ConcurrentHashMap cache = new ConcurrentHashMap();
	public SessionSettings chart;
	public boolean enabled = true;

	@Override
	public final void addObserver(Observer observer) {
		super.addObserver(observer);
	}

	@Override
	public final void setChanged() {
		super.setChanged();
	}
}
