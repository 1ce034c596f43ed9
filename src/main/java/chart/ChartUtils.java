/*
 * Static helpers with no fields: they build strings from labels, numbers and class names, fill
 * HashMaps with ids or trade message processors, and translate plot and time scale names or
 * direction numbers into integer codes. The name lookups are exact and case-sensitive, and the
 * lookups and code tables throw on any value outside their known set.
 */
package chart;

import common.Ordinals;
import app.service.processor.TradeMessageProcessor;
import app.support.ProtocolMessage;
import support.Callback;
import support.Listener;
import text.TextFormatter;

import java.util.HashMap;

public final class ChartUtils implements Callback, Listener {
  /**
   * Replaces any processor already stored under directionId and hands back result unchanged, boxed
   * to Integer.
   */
  public static Integer putProcessor(int tpId, HashMap map, Integer directionId, int result) {
    map.put(directionId, new TradeMessageProcessor(tpId));
    return result;
  }

  /**
   * The builder keeps what it already held, so the result includes it: a builder holding "x" with
   * String.class and "!" gives "xjava.lang.String!".
   */
  public static String appendClassName(Class type, StringBuilder builder, String suffix) {
    builder.append(type.getName());
    builder.append(suffix);
    return builder.toString();
  }

  public static String withNumber(String label, int n) {
    return new StringBuffer(label).append(n).toString();
  }

  public static String formatWithNumber(String label, int n, TextFormatter formatter) {
    return formatter.format(new StringBuilder(label).append(n).toString());
  }

  public static String join(String label, String middle, String className) {
    return new StringBuffer(label).append(middle).append(className).toString();
  }

  public static String appendAll(StringBuilder builder, String contextName, String className, String extra) {
    builder.append(contextName);
    builder.append(className);
    builder.append(extra);
    return builder.toString();
  }

  /**
   * Keys are written in order, so if two keys are equal the later id wins, e.g. firstKey equal to
   * thirdKey leaves thirdId stored.
   */
  public static void putIds(int firstId, HashMap map, String firstKey, int secondId,
      String secondKey, int thirdId, String thirdKey, int fourthId, String fourthKey) {
    map.put(firstKey, firstId);
    map.put(secondKey, secondId);
    map.put(thirdKey, thirdId);
    map.put(fourthKey, fourthId);
  }

  // The nine time scale constants, numbered from 1
  public static int[] timeScaleValues() {
    return Ordinals.sequence(9);
  }

  /**
   * Translates direction 1 to 9 into a time scale code: 1 stays 1, 2 to 4 become 6 to 8, 5 becomes
   * 2, 6 becomes 10, and 7 to 9 become 3 to 5.
   */
  public static int timeScaleCode(int direction) {
    switch (direction) {
      case 1: return 1;
      case 2: return 6;
      case 3: return 7;
      case 4: return 8;
      case 5: return 2;
      case 6: return 10;
      case 7: return 3;
      case 8: return 4;
      case 9: return 5;
    }
    // Throwing null raises a NullPointerException for any direction outside 1 to 9.
    throw null;
  }

  public static int plotValueOf(String name) {
    if (name == null) throw new NullPointerException("Name is null");
    if (name.equals("Line")) return 1;
    if (name.equals("OHLC")) return 2;
    if (name.equals("Candle")) return 3;
    throw new IllegalArgumentException("No enum constant com.lannevio.chart.library.Plot.".concat(name));
  }

  /**
   * Names map to 1 to 9 in order from Minute to Monthly, so "Hourly" gives 5 while "hourly" throws
   * IllegalArgumentException.
   */
  public static int timeScaleValueOf(String name) {
    if (name == null) throw new NullPointerException("Name is null");
    if (name.equals("Minute")) return 1;
    if (name.equals("FiveMinute")) return 2;
    if (name.equals("FifteenMinute")) return 3;
    if (name.equals("ThirtyMinute")) return 4;
    if (name.equals("Hourly")) return 5;
    if (name.equals("FourHour")) return 6;
    if (name.equals("Daily")) return 7;
    if (name.equals("Weekly")) return 8;
    if (name.equals("Monthly")) return 9;
    throw new IllegalArgumentException("No enum constant com.lannevio.chart.library.TimeScale.".concat(name));
  }

  /** The value of an indexed field of a message: prefix 1-based, e.g. ("mkt", 2) reads "mkt2". */
  public static String applyToString(String prefix, int index, ProtocolMessage message) {
    return message.get(prefix + index);
  }

}
