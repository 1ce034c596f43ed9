package app.listeners;

import com.lannevio.android.app.DatePopup;
import com.lannevio.android.app.DatePickerRow;
import com.lannevio.android.app.widget.wheel.WheelView;

import wheel.WheelScrollCallback;

/**
 * Runs when a date wheel stops. Index 0 and 1 expect a DatePickerRow, and any other index a
 * DatePopup.
 */
public final class WheelScrollFinishListener implements WheelScrollCallback {

	public final int index;
	public final Object target;

	public WheelScrollFinishListener(final Object target, final int index) {
		this.index = index;
		this.target = target;
	}

	@Override
	public final void onScrollFinished() {
		switch (index) {
		case 0:
			// Update the text view
			final DatePickerRow d = (DatePickerRow) target;
			final WheelView[] c = d.wheels;

			// wheels needs at least two entries, or this throws.
			final WheelView zero = c[0];
			final WheelView one = c[1];
			// The day wheel is updated before the date is read, so the text reflects the adjusted
			// days.
			d.updateDays(d.dayWheel);
			final String time = d.getSelectedDate();
			// A null date leaves the text as it was.
			if (time != null)
				d.fromButton.setText(time);
			break;
		case 1:
			final DatePickerRow m = (DatePickerRow) target;
			final WheelView[] w = m.wheels;

			final WheelView first = w[0];
			final WheelView second = w[1];

			m.updateDays(m.dayWheel);
			// If is required to update text view, do the update now
			final String s = m.getSelectedDate();
			if (s != null)
				m.fromButton.setText(s);

			break;
		default:
			final DatePopup p = (DatePopup) target;
			final WheelView[] c1 = p.wheels;

			final WheelView wheelFirst = c1[0];
			final WheelView wheelSecond = c1[1];
			p.updateDays(p.dayWheel);
			// A DatePopup gets the date only when pendingButton is set.
			if (p.pendingButton != null) {
				// If is required to update text view, do the update now
				final String company = p.getSelectedDate();
				if (company != null)
					p.pendingButton.setText(company);
			}
			break;
		}
	}
}
