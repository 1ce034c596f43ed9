package app.listeners;

import android.widget.TextView;

/**
 * Gives access to the seven text views of a cash movement's details.
 */
public interface TextViewAccessor extends DialogButtons {
    TextView getBankNameView();

    TextView getAmountView();

    TextView getRefView();

    TextView getAccountView();

    TextView getStatusView();

    TextView getRequestDateView();

    TextView getUpdateDateView();
}
