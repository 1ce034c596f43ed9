/*
 * Runs one of four activity jobs picked by the action code, so one Runnable class can be posted to
 * scroll the navigation bar, build the page, reveal the container or wait for readiness.
 */
package app.listeners;

import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.R;

public final class ActivityTask implements Runnable {
	
	public final int action;
	public final BaseActivity activity;
		
	public ActivityTask(BaseActivity ba, int i) {
		action = i;
		activity = ba;
	}
	
	public final void run() {
		switch (action) {
		case 0:
			HorizontalScrollView hsvNav = (HorizontalScrollView)activity.findViewById(R.id.hsvNav);
			View lastChild = activity.anchorView;
			if (lastChild != null && hsvNav != null) {
				// Scrolls so the anchor view's left edge is at the start of the scroll view,
				// keeping the current vertical scroll.
				hsvNav.smoothScrollTo(lastChild.getLeft(), hsvNav.getScrollY());
			}
			break;
			
		case 1:
			try {
				activity.preparePage();
				// preparePage must finish before finishPage runs; an exception from either is
				// printed and swallowed.
				activity.finishPage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case 2:
			if (activity.getContainerId() > 0) {
				
				if (activity.findViewById(activity.getContainerId()) != null)
				{
					activity.findViewById(activity.getContainerId()).setVisibility(View.VISIBLE);
				}
				
			}
			break;
			
		default:
			// Blocks the calling thread until another thread sets ready and signals
			// readyCondition; the loop re-checks ready after any wakeup, and an interrupted or
			// failed wait returns without posting showRunnable.
			activity.readyLock.lock();
			try {
				while (!activity.ready) {
					activity.readyCondition.await();
				}
			} catch (Exception e) {
				return;
			} finally {
				activity.readyLock.unlock();
			}
			
			Handler uiHandler = activity.handler;
			if (uiHandler != null) {
				uiHandler.post(activity.showRunnable);
			}
		}
	}
	
}
