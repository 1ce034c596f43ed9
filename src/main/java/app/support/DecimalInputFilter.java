package app.support;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/** Lets a text field hold only a decimal number with at most the given decimal places. */
public final class DecimalInputFilter implements InputFilter {
  private final Pattern pattern;

  public DecimalInputFilter(int decimals) {
    pattern = Pattern.compile(decimals > 0 ? "[0-9]*(\\.[0-9]{0," + decimals + "})?" : "[0-9]*");
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
    return pattern.matcher(result).matches() ? null : "";
  }
}
