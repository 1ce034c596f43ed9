package app.listeners;

import android.widget.TextView;

/**
 * Gives access to seven numbered text views.
 */
public interface TextViewAccessor extends StringUtils {
    TextView getFirstText();

    TextView getSecondText();

    TextView getThirdText();

    TextView getFourthText();

    TextView getFifthText();

    TextView getSixthText();

    TextView getSeventhText();
}
