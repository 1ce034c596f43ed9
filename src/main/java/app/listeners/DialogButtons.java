/*
 * Contract for a dialog that can be closed and that exposes its button.
 */
package app.listeners;

import android.widget.Button;

public interface DialogButtons {

    public void dismiss();

    public Button getButton();

}
