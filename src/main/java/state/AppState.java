package state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import com.lannevio.android.hungkee.xml.Economicdata;
import com.lannevio.android.hungkee.xml.Hourproduct;
import com.lannevio.android.hungkee.xml.Hourproducts;
import com.lannevio.android.hungkee.xml.Master;
import com.lannevio.android.hungkee.xml.Masters;
import com.lannevio.android.hungkee.xml.News;
import com.lannevio.android.hungkee.xml.Newscontent;
import com.lannevio.android.hungkee.xml.Newscontents;
import com.lannevio.android.hungkee.xml.StrategiesHK;
import com.lannevio.android.hungkee.xml.Strategy;

import model.BaseRecord;
import model.OrderStatusMessage;
import model.Position;
import model.AccountSnapshot;
import model.ClosedPosition;
import model.QuoteRate;
import model.SequencedEvent;
import model.SimpleRecord;
import model.ValuedRecord;
import model.WithdrawalHistoryRecord;
import session.SessionController;

/**
 * The process-wide trading state: contracts and their quotes, the account, its orders, positions
 * and histories. One instance, shared by the service and the screens.
 */
public final class AppState {
  public static final AppState instance = new AppState();

  /** Who is logging in, or logged in: the user id typed on the log-in screen. */
  public static final Session session = new Session();
  /** The broker's demo-registration pages by language ("EN", "SC", "TC"), from its company info. */
  public static final HashMap<String, String> registrationUrls = new HashMap<String, String>();
  /** The brokerage-code screen's language button shows the device language's name for a language it has no label for. */
  public static boolean useDefaultLanguageLabel = false;
  /** Quitting from the brokerage-code screen also stops the trading service. */
  public static boolean stopServiceOnExit = true;

  /** Contracts with a chart symbol, in the order of the contract list. */
  public final ArrayList<String> symbols = new ArrayList<String>();
  /** Contract -> its two currencies. */
  public final HashMap<String, String[]> pairs = new LinkedHashMap<String, String[]>();
  /** Market code -> quote, in the order the price server sent them. */
  public final HashMap<String, QuoteRate> quotes = new LinkedHashMap<String, QuoteRate>();
  /** Settings for markets whose quote has not arrived yet. */
  public final HashMap<String, QuoteRate> pendingQuotes = new HashMap<String, QuoteRate>();
  /** Market codes of the quotes, in order; the price link subscribes to these. */
  public final ArrayList<String> contracts = new ArrayList<String>();
  /** Market codes the price list shows, in its order (BaseActivity.loadContractIds fills it). */
  public final ArrayList<String> contractIds = new ArrayList<String>();
  public AccountSnapshot accountSnapshot;
  public final HashMap<Integer, SimpleRecord> workingOrders = new HashMap<Integer, SimpleRecord>();
  public final ArrayList<SimpleRecord> workingOrderList = new ArrayList<SimpleRecord>();
  public final HashMap<Integer, ValuedRecord> pendingOrders = new HashMap<Integer, ValuedRecord>();
  public final ArrayList<ValuedRecord> pendingOrderList = new ArrayList<ValuedRecord>();
  /** Open positions by ticket number. */
  public final HashMap<Integer, Position> positions = new HashMap<Integer, Position>();
  public final ArrayList<Position> positionList = new ArrayList<Position>();
  /** Closed (liquidated) position pairs, keyed "buy no|sell no". */
  public final HashMap<String, ClosedPosition> history = new HashMap<String, ClosedPosition>();
  public final ArrayList<ClosedPosition> historyList = new ArrayList<ClosedPosition>();
  public final HashMap<Integer, BaseRecord> orders = new HashMap<Integer, BaseRecord>();
  public final ArrayList<BaseRecord> orderList = new ArrayList<BaseRecord>();
  public final HashMap<String, WithdrawalHistoryRecord> withdrawals = new HashMap<String, WithdrawalHistoryRecord>();
  public final ArrayList<WithdrawalHistoryRecord> withdrawalList = new ArrayList<WithdrawalHistoryRecord>();
  /** The status of each order request of the session, by request id (pid). */
  public final HashMap<String, OrderStatusMessage> transactionMap = new HashMap<String, OrderStatusMessage>();
  public final ArrayList<SequencedEvent> events = new ArrayList<SequencedEvent>();
  public final SessionController sessionController = new SessionController();
  public String newsContent;
  public String operatorId = "";
  public String operatorPassword = "";
  public boolean autoLogout = false;
  /** The session time-out the server sets for the account, in seconds; -1 leaves it to the TIMEOUT setting. */
  public int timeOut = -1;
  /** The account's lot rules; a quote's own minimum lot and lot step win when set. */
  public final LotRules config = new LotRules();

  // The content server's news, analysis and products (app.listing.ContentLoader fills them; maps
  // are keyed by position in the server's list). masters/strategies stay null until loaded.
  public HashMap<Integer, News> newsItems = new HashMap<Integer, News>();
  public Newscontents newsContents = null;
  public HashMap<Integer, Newscontent> newsContentList = new HashMap<Integer, Newscontent>();
  public Hourproducts hourProducts = new Hourproducts(new ArrayList<Hourproduct>());
  public Masters masters = null;
  /** The masters' articles, one list per master: the pages of the master listing. */
  public List<List<Master>> masterGroups = new ArrayList<List<Master>>();
  public StrategiesHK strategies = null;
  /** The strategies, one list per issue day, newest first: the pages of the strategy listing. */
  public List<List<Strategy>> strategyGroups = new ArrayList<List<Strategy>>();
  public HashMap<Integer, Economicdata> economicData = new HashMap<Integer, Economicdata>();

  public void addEntry(String contract, String firstCurrency, String secondCurrency) {
    pairs.put(contract, new String[] { firstCurrency, secondCurrency });
  }

  public List<QuoteRate> getRates() {
    synchronized (quotes) {
      return new ArrayList<QuoteRate>(quotes.values());
    }
  }

  /** The quotes of the active contracts (open for dealing), in the order of contracts. */
  public ArrayList<QuoteRate> getContracts() {
    ArrayList<QuoteRate> active = new ArrayList<QuoteRate>();
    synchronized (quotes) {
      for (String code : contracts) {
        QuoteRate quote = quotes.get(code);
        if (quote != null && quote.active) {
          active.add(quote);
        }
      }
    }
    return active;
  }

  public QuoteRate findQuote(String code) {
    synchronized (quotes) {
      return code == null ? null : quotes.get(code);
    }
  }

  public void addQuote(QuoteRate quote) {
    synchronized (quotes) {
      quotes.put(quote.symbol, quote);
      if (!contracts.contains(quote.symbol)) {
        contracts.add(quote.symbol);
      }
    }
  }

  public BaseRecord findOrder(int id) {
    return orders.get(id);
  }

  public OrderStatusMessage getStatusMessage(String pid) {
    synchronized (transactionMap) {
      return transactionMap.get(pid);
    }
  }

  public void addEvent(SequencedEvent event) {
    synchronized (events) {
      events.add(event);
    }
  }

  /** Forgets the cash-movement history, before it is asked for again. */
  public void reset() {
    withdrawals.clear();
    withdrawalList.clear();
  }

  /**
   * Forgets the logged-in account's data: snapshot, orders, positions (also those each quote
   * holds), histories and order statuses.
   */
  public void refresh() {
    accountSnapshot = null;
    for (QuoteRate quote : getRates()) {
      quote.recordsById.clear();
      quote.records.clear();
      quote.bidItems.clear();
      quote.askItems.clear();
      quote.bidList.clear();
      quote.askList.clear();
    }
    workingOrders.clear();
    workingOrderList.clear();
    pendingOrders.clear();
    pendingOrderList.clear();
    positions.clear();
    positionList.clear();
    history.clear();
    historyList.clear();
    orders.clear();
    orderList.clear();
    transactionMap.clear();
    reset();
    autoLogout = false;
  }

  /** A log-in request is about to go out: the previous account's data is forgotten first. */
  public void prepareMessage(android.os.Message message) {
    refresh();
  }

  /** The user of the log-in in progress or done. */
  public static final class Session {
    public String userId = "";
  }

  /** The smallest lot an order may have and the step between lots. */
  public static final class LotRules {
    public double minLot = 0.01;
    public double lotStep = 0.01;
  }
}
