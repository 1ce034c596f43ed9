/*
 * Holds app-wide settings as public static fields that other classes read and overwrite, plus a
 * few helpers. One helper finds the symbol of the first active rate in the shared AppState. Two
 * helpers turn the configured key strings into byte arrays. The last parses a contract list and,
 * only when it yields at least one contract, rebuilds the AppState symbol and pair tables and adds
 * chart names to NumberUtils.symbolMap.
 */
package com.lannevio.android.app;

import android.app.AlertDialog;
import android.graphics.Color;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import model.QuoteRate;
import records.Record;
import records.RecordList;
import records.TextSource;
import state.AppState;
import app.support.NumberUtils;

public class AppSettings {
  public static final String appVersion = "1";
  
  public static final String[] languageNames = new String[] { "English", "繁體", "简体" };
  
  public static final int dialogTheme = AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
  
  public static boolean debugMode;
  
  public static boolean productionMode = true;
  
  public static boolean enforceLimit = true;
  
  public static String keyText = null;
  
  public static String keyHex = null;
  
  public static String keyOverride = null;
  
  public static int downColor = Color.rgb(255, 0, 0);
  
  public static boolean enabled = false;
  
  public static final boolean logEnabled = true;
  
  public static final boolean useTls = true;
  
  public static String proxyAddress = "127.0.0.1:8888";
  
  public static int primaryPort = 8081;
  
  public static int secondaryPort = 8082;
  
  public static String pendingAction = "";
  
  /**
   * The array reference is fixed, but any class can overwrite its two entries.
   */
  public static final int[] lastSelection = new int[] { 0, 0 };
  
  /**
   * Starts null, so readers must handle null until something assigns a map.
   */
  public static HashMap<String, String> settings = null;
  
  public static HashMap<String, String> backupSettings = null;
  
  public static String sessionToken = "";
  
  public static int upColor = Color.rgb(0, 255, 0);
  
  public static boolean cryptoReady = false;
  
  // Host names the code uses -> host:port of the servers on this machine (assets/servers.properties).
  public static final Properties servers = new Properties();
  
  // Returns the symbol of the first active rate, or null if none is active.
  public static String getDefaultAccountId(MobileTraderApplication paramMobileTraderApplication) {
    int i = paramMobileTraderApplication.appState.getRates().size();
    String str = null;
    if (i > 0) {
      int b = 0;
      while (true) {
        AppState appState = paramMobileTraderApplication.appState;
        // Scans by index and returns the first rate whose active flag is set; an empty list or no
        // active rate falls through to the null in str.
        if (b < appState.getRates().size()) {
          if (((QuoteRate)appState.getRates().get(b)).active)
            return ((QuoteRate)appState.getRates().get(b)).symbol; 
          b++;
          continue;
        } 
        break;
      } 
    } 
    return str;
  }
  
  // Decodes the configured hex key, falling back to the built-in default.
  public static byte[] getHexKeyBytes() {
    String str = keyHex;
    if (str != null) {
      // Each pair of hex digits becomes one byte, and an odd trailing character is dropped; for
      // example "0aff" gives {10, -1}, because 255 wraps to -1 in the byte cast. A non-hex pair
      // throws NumberFormatException, which is not caught here.
      byte[] arrayOfByte = new byte[str.length() / 2];
      for (int b = 0; b < arrayOfByte.length; b++) {
        int i = b * 2;
        arrayOfByte[b] = (byte)Integer.parseInt(str.substring(i, i + 2), 16);
      } 
      return arrayOfByte;
    } 
    // Placeholder default key.
    return new byte[16];
  }
  
  // Returns the configured text key as UTF-8, falling back to the built-in default.
  public static byte[] getTextKeyBytes() {
    // UTF-8 encoding gives non-ASCII characters more than one byte, so the array length can exceed
    // the string length.
    String str = keyText;
    // Placeholder default key.
    return (str != null) ? str.getBytes(StandardCharsets.UTF_8) : new byte[32];
  }
  
  // Parses the contract list and replaces the symbol and pair tables when it is not empty.
  public static void parseAndLoadContracts(MobileTraderApplication paramMobileTraderApplication, String paramString) {
    try {
      // Any exception is printed and swallowed, so a failure before the tables are cleared leaves
      // them as they were.
      RecordList recordList = new RecordList(new TextSource(paramString));
      ArrayList<String[]> arrayList = new ArrayList<>();
      for (int b = 0;; b++) {
        if (b < recordList.records.size()) {
          Record record = recordList.get(b);
          Record.RecordTag recordTag = Record.MISSING;
          HashMap hashMap = record.fields;
          String str = null;
          // A field tagged MISSING reads as null instead of going through getString.
          String str1 = recordTag.equals(hashMap.get("contract")) ? null : record.getString("contract");
          String str2 = recordTag.equals(hashMap.get("chart")) ? null : record.getString("chart");
          String str3 = recordTag.equals(hashMap.get("curr1")) ? null : record.getString("curr1");
          if (!recordTag.equals(hashMap.get("curr2")))
            str = record.getString("curr2"); 
          // Rows without a contract are dropped; the other three values may still be null.
          if (str1 != null)
            arrayList.add(new String[] { str1, str2, str3, str }); 
          continue;
        } 
        // If the input has no contract rows, including empty input, the existing tables are kept.
        if (arrayList.size() <= 0)
          break;
        AppState appState = paramMobileTraderApplication.appState;
        // Only the AppState tables are cleared; NumberUtils.symbolMap keeps old keys, and a
        // repeated contract name overwrites the earlier chart.
        appState.symbols.clear();
        appState.pairs.clear();
        for (String[] arrayOfString : arrayList) {
          // A contract gets a symbol only if it has a chart, and a pair entry only if it has both
          // currencies, so a row can produce one without the other.
          if (arrayOfString[0] != null && arrayOfString[1] != null) {
            appState.symbols.add(arrayOfString[0]);
            NumberUtils.symbolMap.put(arrayOfString[0], arrayOfString[1]);
          } 
          if (arrayOfString[0] != null && arrayOfString[2] != null && arrayOfString[3] != null)
            appState.addEntry(arrayOfString[0], arrayOfString[2], arrayOfString[3]); 
        } 
        break;
      } 
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
}
