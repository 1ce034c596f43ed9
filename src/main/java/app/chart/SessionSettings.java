/*
 * Normalizes a trading session and an optional break, given as hhmm integers, and registers ten
 * time-axis formatters keyed by integer kind. Times that wrap past midnight are raised by 2400 so
 * plain comparisons stay ordered, and -1 marks an absent break. setChanged notifies observers
 * immediately with the model field as argument.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public final class SessionSettings extends Observable {

	public final int mode;

	public SessionSettings(final int sessStart, final int sessEnd,
			final int breakStart, final int breakEnd, // times in hhmm form
														// (e.g. 930 for 9:30)
			final boolean scxDateFormatter, final int pointsPerMinute) {
		this.mode = pointsPerMinute;

		final Date sessStartT = Codec.parseTime(sessStart);

		final Date breakStartT = Codec.parseTime(breakStart);
		final Date breakEndT = Codec.parseTime(breakEnd);

		this.sessionStart = -1;
		this.sessionEnd = -1;
		this.breakStart = -1;
		this.breakEnd = -1;

		// Only the parsed start decides whether a session exists; sessEnd is taken without
		// parsing. An unparsable start gives the whole day, 0 to 2400.
		if (sessStartT != null) {
			this.sessionStart = sessStart;
			this.sessionEnd = sessEnd;
			// if the session does not end after it starts, add 24 hours
			if (this.sessionEnd <= this.sessionStart) {
				// For example, 2200 to 0300 becomes 2200 to 2700.
				this.sessionEnd += 24 * 100;

			}

			if (breakStartT != null && breakEndT != null) {
				this.breakStart = breakStart;
				this.breakEnd = breakEnd;

				// With session 2200 to 2700, a break of 0100 to 0130 becomes 2500 to 2530 and is
				// kept.
				if (this.breakStart < this.sessionStart) {
					this.breakStart += 24 * 100;

				}

				if (this.breakEnd < this.breakStart) {
					this.breakEnd += 24 * 100;

				}

				/*
				 * Drop the break unless it lies strictly inside the session.
				 */
				if (this.sessionStart >= this.breakStart
						|| this.breakStart >= this.breakEnd
						|| this.breakEnd >= this.sessionEnd) {
					// The tests are strict, so a break touching the session start or end is
					// dropped too; for example, a break from 930 in a session starting at 930.
					this.breakStart = -1;
					this.breakEnd = -1;
				}
			} else {
				this.breakStart = -1;
				this.breakEnd = -1;
			}
		} else {
			this.sessionStart = 0;
			this.sessionEnd = 24 * 100;
			this.breakStart = -1;
			this.breakEnd = -1;
		}

		final ArrayList<TimeAxisFormatter> list = new ArrayList<TimeAxisFormatter>();

		final IntradayTimeScale intradayTimeScale = new IntradayTimeScale();
		components.put(1, intradayTimeScale);
		list.add(intradayTimeScale);

		final MinuteAxisFormatter mc = new MinuteAxisFormatter();
		components.put(6, mc);
		list.add(mc);

		final HourAxisFormatter hac = new HourAxisFormatter();
		components.put(7, hac);
		list.add(hac);

		final SixHourScale shs = new SixHourScale();
		components.put(8, shs);
		list.add(shs);

		final HourFormatter hc = new HourFormatter();
		components.put(2, hc);
		list.add(hc);

		final HourDayScale hds = new HourDayScale();
		components.put(9, hds);
		list.add(hds);

		final EightHourFormatter ehc = new EightHourFormatter();
		components.put(10, ehc);
		list.add(ehc);

		final SessionFormatter sc = new SessionFormatter();
		components.put(3, sc);
		list.add(sc);

		final MonthYearScale mys = new MonthYearScale();
		components.put(4, mys);
		list.add(mys);

		final DayScale ds = new DayScale();
		components.put(5, ds);
		list.add(ds);

		// Every formatter gets this settings object as its chart and the same enabled flag taken
		// from scxDateFormatter.
		for (final TimeAxisFormatter c : list) {

			c.chart = this;
			c.enabled = scxDateFormatter;
		}

	}

	@Override
	public final void addObserver(final Observer o) {
		super.addObserver(o);
	}

	@Override
	public final void clearChanged() {
		super.clearChanged();
	}

	/**
	 * Marks the object changed and notifies at once, so observers receive model on each call.
	 */
	@Override
	public final void setChanged() {
		super.setChanged();

		final TechnicalIndicators model = this.model;
		notifyObservers(model);
	}

	/**
	 * Returns null for a kind that was not registered.
	 */
	public final TimeAxisFormatter getComponent(final int kind) {
		return components.get(kind);
	}

	/**
	 * Field initializers run before the constructor body, so this map exists when the constructor
	 * fills it even though it is declared later.
	 */
	public final HashMap<Integer, TimeAxisFormatter> components = new HashMap<Integer, TimeAxisFormatter>();

	// times in hhmm form (e.g. 930 for 9:30)
	public int sessionStart = -1;
	public int sessionEnd = -1;
	public int breakStart = -1;
	public int breakEnd = -1;

	/**
	 * Not assigned in this class; setChanged passes whatever it holds, possibly null.
	 */
	public TechnicalIndicators model;

}
