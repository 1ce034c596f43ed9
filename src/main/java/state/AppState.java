package state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import model.BaseRecord;
import model.Position;
import model.PriceSnapshot;
import model.QuoteRate;

/**
 * The process-wide trading state: contracts and their quotes, the account, its orders and
 * positions. One instance, shared by the service and the screens.
 */
public final class AppState {
  public static final AppState instance = new AppState();

  /** Contracts with a chart symbol, in the order of the contract list. */
  public final ArrayList<String> symbols = new ArrayList<String>();
  /** Contract -> its two currencies. */
  public final HashMap<String, String[]> pairs = new LinkedHashMap<String, String[]>();
  /** Contract code -> quote, in the order the server sent them. */
  public final HashMap<String, QuoteRate> quotes = new LinkedHashMap<String, QuoteRate>();
  public final ArrayList<String> contractCodes = new ArrayList<String>();
  public final HashMap<Integer, Position> positions = new HashMap<Integer, Position>();
  public final HashMap<Integer, BaseRecord> orders = new HashMap<Integer, BaseRecord>();
  public PriceSnapshot priceSnapshot;
  public String operatorId = "";
  public String operatorPassword = "";
  public boolean autoLogout = false;

  public void addEntry(String contract, String firstCurrency, String secondCurrency) {
    pairs.put(contract, new String[] { firstCurrency, secondCurrency });
  }

  public List<QuoteRate> getRates() {
    return new ArrayList<QuoteRate>(quotes.values());
  }

  public QuoteRate findQuote(String code) {
    return code == null ? null : quotes.get(code);
  }

  public BaseRecord findOrder(int id) {
    return orders.get(id);
  }

  /** Forgets the logged-in account's data; the contract list and quotes stay. */
  public void reset() {
    positions.clear();
    orders.clear();
    priceSnapshot = null;
    autoLogout = false;
  }
}
