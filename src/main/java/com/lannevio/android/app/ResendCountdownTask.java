/*
 * Counts down the two-factor resend wait on a Timer, rewriting the activity's resend label on each
 * tick and re-enabling it once the count passes zero.
 */
package com.lannevio.android.app;

import android.os.Looper;

import java.util.TimerTask;

public final class ResendCountdownTask extends TimerTask
{

	public final TwoFAActivity activity;

	public int secondsTillCanResend;

	public ResendCountdownTask(TwoFAActivity activity, int seconds)
	{
		super();
		this.activity = activity;
		this.secondsTillCanResend = seconds;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run()
	{
		// The timer ticks on its own thread; the text changes on the UI thread.
		if (Looper.myLooper() != Looper.getMainLooper())
		{
			// Reposts this same task to the UI thread and returns; the reposted run does the
			// actual update.
			activity.runOnUiThread(this);
			return;
		}
		try
		{
			TwoFAActivity current = this.activity;
			current.tvResend.setText(current.resources
					.getText(R.string.two_fa_resend)
					+ " (" + this.secondsTillCanResend-- + " s)");
			if (secondsTillCanResend < 0)
			{
				TwoFAActivity ready = this.activity;
				ready.tvResend.setText(ready.resources
						.getText(R.string.two_fa_resend));
				ready.tvResend.setTextColor(ready.getResources()
						.getColor(R.color.blue_text));
				ready.tvResend.setEnabled(true);
				cancel();
			}
		}
		catch (Exception ex)
		{

		}
	}
}
