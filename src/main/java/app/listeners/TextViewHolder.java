/*
 * Exposes twelve text views, a header, a footer and ten numbered labels, on top of the methods
 * inherited from DialogButtons.
 */
package app.listeners;

import android.widget.TextView;

public interface TextViewHolder extends DialogButtons {
    TextView getHeaderLabel();

    TextView getFooterLabel();

    TextView getFirstLabel();

    TextView getSecondLabel();

    TextView getThirdLabel();

    TextView getFourthLabel();

    TextView getFifthLabel();

    TextView getSixthLabel();

    TextView getSeventhLabel();

    TextView getEighthLabel();

    TextView getNinthLabel();

    TextView getTenthLabel();
}
