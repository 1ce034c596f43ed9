package app.listeners;

import android.content.DialogInterface;

/**
 * Does nothing whatever the index. The index only tells instances apart.
 */
public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

	public final int index;

	public NoOpDialogClickListener(final int index) {
		this.index = index;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// Dialog with nothing happen when user press on button
		switch (index) {
		case 0:
			break;
		default:
			break;
		}
	}
}
