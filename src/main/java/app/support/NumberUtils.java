package app.support;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The app's number and date helpers.
 *
 * Numbers are written with "." and no grouping, so every text made here parses back with
 * Double.parseDouble; rounding is half up. Where a method takes two decimal counts, the first is
 * the least and the second the most number of decimals shown.
 *
 * Dates: the server sends times as "yyyy-MM-dd HH:mm:ss" (inputFormat) and takes request dates
 * as "yyyyMMdd"; the screens show "yyyy-MM-dd" (the date popup splits it on "-"), "HH:mm:ss" and
 * "yyyy-MM-dd HH:mm". Text that is not a date is shown as it came.
 */
public final class NumberUtils {

    /** Contract code to chart symbol, filled from the settings. */
    public static final HashMap<String, String> symbolMap = new HashMap<String, String>();

    /** Plain number: "." separator, no grouping, up to ten decimals, half up. */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.##########", DecimalFormatSymbols.getInstance(Locale.US));

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    /** Full time stamp, used where entries are keyed and sorted by time. */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** Time stamps as the server sends them. */
    public static final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /** Time stamps as the lists show them. */
    public static final SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    private static final SimpleDateFormat requestFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    static {
        decimalFormat.setGroupingUsed(false);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    private NumberUtils() {
    }

    public static double round(int minDecimals, int maxDecimals, double value) {
        // A double keeps no trailing zeros, so only the most decimals count here.
        return BigDecimal.valueOf(value).setScale(maxDecimals, RoundingMode.HALF_UP).doubleValue();
    }

    public static double parseDoubleOr(String text, double fallback) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    /** Throws on a missing or bad number; callers catch it. */
    public static double toDouble(String text) {
        return Double.parseDouble(text);
    }

    /** "2.7" gives 2; a missing or bad number gives the fallback. */
    public static int toInt(int fallback, String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    public static BigDecimal toBigDecimal(String text) {
        return new BigDecimal(text);
    }

    public static String formatPrice(double value, int minDecimals, int maxDecimals) {
        DecimalFormat format = (DecimalFormat) decimalFormat.clone();
        format.setMaximumFractionDigits(maxDecimals);
        format.setMinimumFractionDigits(minDecimals);
        return format.format(value);
    }

    /** A price given as text; text that is not a number is returned as it is. */
    public static String formatPrice(int minDecimals, int maxDecimals, String text) {
        try {
            return formatPrice(Double.parseDouble(text), minDecimals, maxDecimals);
        } catch (NumberFormatException | NullPointerException e) {
            return text;
        }
    }

    /** A price whose decimals are not known: as many as it has. */
    public static String formatPrice(double value) {
        return ((DecimalFormat) decimalFormat.clone()).format(value);
    }

    /** Money: two decimals. */
    public static String formatAmount(double value) {
        return formatPrice(value, 2, 2);
    }

    /** Lots: up to two decimals, e.g. 2 or 0.5. */
    public static String formatLots(double value) {
        return formatPrice(value, 0, 2);
    }

    /** The date of a server time stamp (or of a shown date) as "yyyy-MM-dd". */
    public static String formatDate(String text) {
        return convert(text, dateFormat, dateFormat, text);
    }

    /** The time of a server time stamp as "HH:mm:ss"; empty when the text holds no time. */
    public static String formatTime(String text) {
        return convert(text, inputFormat, timeFormat, "");
    }

    /** A server time stamp as the lists show it. */
    public static String formatDateTime(String text) {
        return convert(text, inputFormat, displayFormat, text);
    }

    public static String formatDisplayDate(Date date) {
        return ((DateFormat) dateFormat.clone()).format(date);
    }

    public static String formatRequestDate(Date date) {
        return ((DateFormat) requestFormat.clone()).format(date);
    }

    /** A shown date ("yyyy-MM-dd", the day may be unpadded) as a request date. */
    public static String toRequestDate(String text) {
        return convert(text, dateFormat, requestFormat, text);
    }

    /** A shown date ("yyyy-MM-dd") as a Date at the start of that day. */
    public static Date parseDate(String text) {
        try {
            return ((DateFormat) dateFormat.clone()).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }

    private static String convert(String text, DateFormat from, DateFormat to, String fallback) {
        try {
            return ((DateFormat) to.clone()).format(((DateFormat) from.clone()).parse(text));
        } catch (ParseException | NullPointerException e) {
            return fallback;
        }
    }

    /** A title on one line. */
    public static String formatTitle(String text) {
        return text == null ? "" : text.replaceAll("\\s+", " ").trim();
    }

    /** Plain text for an HTML body: line breaks become <br/>. */
    public static String formatHtml(String text) {
        return text == null ? "" : text.replace("\r\n", "\n").replace("\n", "<br/>");
    }

    /** Whether the chosen language (MobileTraderApplication.getLocale) is simplified Chinese. */
    public static boolean isSimplifiedChinese() {
        return MobileTraderApplication.instance.getLocale().equals(Locale.SIMPLIFIED_CHINESE);
    }

    /** Whether the chosen language is traditional Chinese (a Hong Kong device's default, as in LocaleHelper). */
    public static boolean isTraditionalChinese() {
        return MobileTraderApplication.instance.getLocale().equals(Locale.TRADITIONAL_CHINESE);
    }

    /** The text of R.string.&lt;name&gt;, or the name when there is no such string. */
    public static String getLabel(String name) {
        try {
            return MobileTraderApplication.instance.getString(R.string.class.getField(name).getInt(null));
        } catch (Exception e) {
            return name;
        }
    }

    /** R.id.&lt;name&gt;, or -1 when the layouts have no such id. */
    public static int getViewId(String name) {
        try {
            return R.id.class.getField(name).getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }

    public static Bitmap loadBitmap(Resources resources, int id) {
        return BitmapFactory.decodeResource(resources, id);
    }

    /** Cipher key: the bytes of the key text. */
    public static byte[] toKey(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static ArrayList<String> toList(CharSequence[] items) {
        ArrayList<String> list = new ArrayList<String>(items.length);
        for (CharSequence item : items) {
            list.add(item.toString());
        }
        return list;
    }
}
