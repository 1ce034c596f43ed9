/*
 * Dialog button listener that takes a kind but acts on none. Kinds 0 to 10 and 12 each have an
 * empty case, and any other value, such as 11, matches no case. So onClick has no effect for any
 * input.
 */
package app.listeners;

import android.content.DialogInterface;

// Every button just lets the dialog close; no further action is taken.
public final class NoOpDialogListener implements DialogInterface.OnClickListener {
  public final int kind;
  public NoOpDialogListener(int kind) { this.kind = kind; }
  @Override public void onClick(DialogInterface d, int button) {
    switch (kind) {
      case 0: {
        break;
      }
      case 1: {
        break;
      }
      case 2: {
        break;
      }
      case 3: {
        break;
      }
      case 4: {
        break;
      }
      case 5: {
        break;
      }
      case 6: {
        break;
      }
      case 7: {
        break;
      }
      case 8: {
        break;
      }
      case 9: {
        break;
      }
      case 10: {
        break;
      }
      // There is no break here, but this is the last case, so control still leaves the switch.
      case 12: {
      }
    }
  }
}
