/*
 * Static helpers used to build strings, fill maps, tables, lists and byte arrays, and fetch code
 * arrays from IndicatorUtils.copyPrefix. Each helper works only on the arguments it is given and
 * keeps no state of its own.
 */
package app.chart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;

import app.service.processor.NavigationMessageProcessor;

public final class ChartUtils {
    /**
     * Stores a new NavigationMessageProcessor built from value under key, then returns result
     * unchanged. This lets a caller put the entry and produce its own value in one expression.
     */
    public static Integer putEntry(int value, HashMap map, Integer key, int result) {
        map.put(key, new NavigationMessageProcessor(value));
        return result;
    }

    public static String appendInt(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String concat(String left, String right) {
        return left + right;
    }

    /**
     * Returns the builder's whole contents after the append, including anything already in it, not
     * just first and second.
     */
    public static String appendPair(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * Like appendPair, the returned string includes any text the builder held before the four
     * appends.
     */
    public static String appendQuad(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        return builder.toString();
    }

    public static StringBuilder newBuilderOf(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static void putTableEntry(int key, Hashtable table, String value) {
        // The int key is boxed explicitly, so the table maps Integer keys to strings.
        table.put(new Integer(key), value);
    }

    public static void addFloatItem(String name, float value, ArrayList list) {
        list.add(new Property(name, value));
    }

    /**
     * Unlike addFloatItem, this builds the Property with a third unit argument.
     */
    public static void addIntItem(String name, int value, String unit, ArrayList list) {
        list.add(new Property(name, value, unit));
    }

    /**
     * Appends like appendQuad, but returns nothing, so the caller keeps using the builder.
     */
    public static void appendAll(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    /**
     * Fills three ranges in order with Arrays.fill, each from origin inclusive to bound exclusive.
     * A bad range throws when its fill is reached, and any earlier fills stay done.
     */
    public static void fillRanges(byte[] first, int origin1, int bound1, byte value1, byte[] second, int origin2, int bound2, byte value2, byte[] third, int origin3, int bound3, byte value3) {
        Arrays.fill(first, origin1, bound1, value1);
        Arrays.fill(second, origin2, bound2, value2);
        Arrays.fill(third, origin3, bound3, value3);
    }

    public static int[] eightCodes() {
        return IndicatorUtils.copyPrefix(8);
    }

    public static int[] twelveCodes() {
        return IndicatorUtils.copyPrefix(12);
    }
}
