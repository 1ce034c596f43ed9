package app.support;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.widget.TextView;

import com.lannevio.android.app.R;

/**
 * Colours of prices and amounts: a price that last moved up is green, down red (direction 2 and 1
 * of QuoteRate); direction 0 (not moved) keeps the plain colour. A profit is green, a loss red.
 */
public final class PriceColorizer {

  private PriceColorizer() {
  }

  /** The colour of a move: 2 up, 1 down, else none (0). */
  private static int directionColor(Resources resources, int direction) {
    if (direction == 2) {
      return resources.getColor(R.color.price_up);
    }
    if (direction == 1) {
      return resources.getColor(R.color.price_down);
    }
    return resources.getColor(R.color.price_list_no_change);
  }

  /** Colours the price by its last move. */
  public static void setDirectionColor(Resources resources, int direction, TextView view) {
    view.setTextColor(directionColor(resources, direction));
  }

  /** Colours the price by its last move; with no move it gets its original colour back. */
  public static void setDirectionColor(Resources resources, int direction, TextView view, ColorStateList originalColor) {
    if (direction == 1 || direction == 2) {
      view.setTextColor(directionColor(resources, direction));
    } else {
      view.setTextColor(originalColor);
    }
  }

  /** With no move the price gets the colour colorRes, else the colour of its move. */
  public static void setSolidColor(Resources resources, int direction, TextView view, int colorRes) {
    view.setTextColor(direction == 0 ? resources.getColor(colorRes) : directionColor(resources, direction));
  }

  /** A profit (true) green, a loss (false) red, nothing (null) plain. */
  public static void setSignColor(Resources resources, Boolean positive, TextView view) {
    view.setTextColor(positive == null ? resources.getColor(R.color.price_list_no_change)
        : resources.getColor(positive ? R.color.price_up : R.color.price_down));
  }

  /**
   * Shows a price in two parts: the leading figures small, the last two digits ("pips") large,
   * e.g. "1.2345" as "1.23" and "45".
   */
  public static void setPriceTexts(TextView leading, TextView last, String price) {
    int split = Math.max(0, price.length() - 2);
    leading.setText(price.substring(0, split));
    last.setText(price.substring(split));
  }
}
