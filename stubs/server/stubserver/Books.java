package stubserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The trading server's books: for each account its balance, open positions, working orders and
 * the histories of what it executed, cancelled, closed and paid out. Prices come from the market:
 * a buy is dealt at the ask, a sell at the bid; a working order fills when the price crosses it.
 * Profit is (sell price - buy price) x amount, in the contract's counter currency.
 */
public final class Books implements StatementService.Ledger {
    /** What changed in an account, to be sent to its client. */
    public interface Listener {
        void changed(Book book, List<Map<String, String>> events);
    }

    /** An open position: amount in units of the contract. */
    public static final class Position {
        public final int ticket;
        public final String contract, side;
        public double amount;
        public final double price;
        public final LocalDateTime time;

        Position(int ticket, String contract, String side, double amount, double price, LocalDateTime time) {
            this.ticket = ticket;
            this.contract = contract;
            this.side = side;
            this.amount = amount;
            this.price = price;
            this.time = time;
        }
    }

    /**
     * A working order: limit (stop false) or stop; closes position `closes` (-1 none) by `amount`;
     * `linked` is the order cancelled when this one fills (OCO), -1 none. `profit` and `cut` are the
     * take-profit and stop-loss prices of the position it opens (not positive: none).
     */
    public static final class Order {
        public final int number;
        public final String contract, side;
        public double amount, price, profit = -1, cut = -1;
        public boolean stop;
        public int goodTill, closes = -1, linked = -1;
        public LocalDateTime time;

        Order(int number, String contract, String side) {
            this.number = number;
            this.contract = contract;
            this.side = side;
        }
    }

    /** One account's books. */
    public static final class Book {
        public final String id, currency;
        public double balance;
        public final Map<Integer, Position> positions = new LinkedHashMap<Integer, Position>();
        public final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
        public final List<StatementService.Deal> deals = new ArrayList<StatementService.Deal>();
        public final List<StatementService.Closed> closed = new ArrayList<StatementService.Closed>();
        public final List<StatementService.Cash> cash = new ArrayList<StatementService.Cash>();
        public final List<Order> cancelled = new ArrayList<Order>();

        Book(String id, String currency, double balance) {
            this.id = id;
            this.currency = currency;
            this.balance = balance;
        }
    }

    private final Market market;
    private final Map<String, Book> books = new LinkedHashMap<String, Book>();
    private final List<Listener> listeners = new ArrayList<Listener>();
    private int nextTicket = 1000, nextOrder = 5000;

    public Books(Market market) {
        this.market = market;
        market.listeners.add(contract -> fill(contract));
    }

    public synchronized Book open(String id, String currency, double balance) {
        Book book = books.get(id);
        if (book == null) {
            book = new Book(id, currency, balance);
            books.put(id, book);
        }
        return book;
    }

    public synchronized void listen(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void forget(Listener listener) {
        listeners.remove(listener);
    }

    /** The price a side deals at now. */
    public double priceFor(Market.Contract contract, String side) {
        return "B".equals(side) ? contract.ask() : contract.bid();
    }

    /** Deals amount of contract at the market price; a new position, or the closing of `closes`. */
    public synchronized List<Map<String, String>> deal(Book book, Market.Contract contract, String side, double amount, int closes) {
        List<Map<String, String>> events = new ArrayList<Map<String, String>>();
        double price = priceFor(contract, side);
        execute(book, contract, side, amount, price, closes, false, -1, events);
        return events;
    }

    private void execute(Book book, Market.Contract contract, String side, double amount, double price, int closes, boolean stop, int linked,
            List<Map<String, String>> events) {
        LocalDateTime now = LocalDateTime.now();
        int ticket = nextTicket++;
        book.deals.add(new StatementService.Deal(now, String.valueOf(ticket), contract.code, side, amount, price, stop, linked));
        events.add(event("deal", "ono", ticket, "mkt", contract.code, "b/s", side, "amount", amount, "price", contract.text(price),
                "s/l", stop ? "1" : "0", "ocoref", linked));
        Position open = book.positions.get(closes);
        if (open == null || open.side.equals(side)) {
            Position position = new Position(ticket, contract.code, side, amount, price, now);
            book.positions.put(ticket, position);
            events.add(event("open", "ono", ticket));
            return;
        }
        double closing = Math.min(amount, open.amount);
        boolean buyOpen = "B".equals(open.side);
        double profit = (buyOpen ? price - open.price : open.price - price) * closing;
        book.balance += profit;
        book.closed.add(new StatementService.Closed(now, String.valueOf(buyOpen ? open.ticket : ticket), String.valueOf(buyOpen ? ticket : open.ticket),
                contract.code, closing, buyOpen ? open.price : price, buyOpen ? price : open.price, profit, 0, 0));
        events.add(event("closed", "bno", buyOpen ? open.ticket : ticket, "sno", buyOpen ? ticket : open.ticket, "qty", closing,
                "bep", buyOpen ? open.price : price, "sep", buyOpen ? price : open.price, "pl", profit, "wil", side,
                "ic", contract.code, "bed", open.time, "sed", now));
        open.amount -= closing;
        if (open.amount <= 0) {
            book.positions.remove(open.ticket);
            events.add(event("close", "ono", open.ticket));
            for (Iterator<Order> i = book.orders.values().iterator(); i.hasNext(); ) {
                Order order = i.next();
                if (order.closes == open.ticket) {
                    i.remove();
                    book.cancelled.add(order);
                    events.add(event("cancel", "ono", order.number));
                }
            }
        } else {
            events.add(event("reduce", "ono", open.ticket));
        }
    }

    /** Puts a working order on the books. */
    public synchronized Order place(Book book, String contract, String side, double amount, double price, boolean stop, int goodTill, int closes, int linked) {
        Order order = new Order(nextOrder++, contract, side);
        order.amount = amount;
        order.price = price;
        order.stop = stop;
        order.goodTill = goodTill;
        order.closes = closes;
        order.linked = linked;
        order.time = LocalDateTime.now();
        book.orders.put(order.number, order);
        Order other = book.orders.get(linked);
        if (other != null) {
            other.linked = order.number;
        }
        return order;
    }

    /** Takes a working order off the books; false when there is none of that number. */
    public synchronized boolean cancel(Book book, int number) {
        Order order = book.orders.remove(number);
        if (order == null) {
            return false;
        }
        order.time = LocalDateTime.now();
        book.cancelled.add(order);
        return true;
    }

    /** Fills the working orders the contract's new price crosses, with their linked orders cancelled. */
    private synchronized void fill(Market.Contract contract) {
        for (Book book : books.values()) {
            List<Map<String, String>> events = new ArrayList<Map<String, String>>();
            for (Order order : new ArrayList<Order>(book.orders.values())) {
                if (!order.contract.equals(contract.code) || !book.orders.containsKey(order.number)) {
                    continue;
                }
                double price = priceFor(contract, order.side);
                boolean buy = "B".equals(order.side);
                boolean crossed = order.stop ? (buy ? price >= order.price : price <= order.price) : (buy ? price <= order.price : price >= order.price);
                if (crossed) {
                    book.orders.remove(order.number);
                    events.add(event("filled", "ono", order.number));
                    if (cancel(book, order.linked)) {
                        events.add(event("cancel", "ono", order.linked));
                    }
                    execute(book, contract, order.side, order.amount, price, order.closes, order.stop, order.linked, events);
                    protect(book, order, events);
                }
            }
            if (!events.isEmpty()) {
                for (Listener listener : listeners) {
                    listener.changed(book, events);
                }
            }
        }
    }

    /**
     * After a fill that opened a position: the order's take-profit (a limit) and stop-loss (a stop)
     * go on the books as orders that close the position, one cancelling the other.
     */
    private void protect(Book book, Order order, List<Map<String, String>> events) {
        Map<String, String> opened = events.get(events.size() - 1);
        if (!"open".equals(opened.get("kind"))) {
            return;
        }
        int ticket = Integer.parseInt(opened.get("ono"));
        String closing = "B".equals(order.side) ? "S" : "B";
        Order limit = null;
        if (order.profit > 0) {
            limit = place(book, order.contract, closing, order.amount, order.profit, false, order.goodTill, ticket, -1);
            events.add(event("place", "ono", limit.number));
        }
        if (order.cut > 0) {
            Order stop = place(book, order.contract, closing, order.amount, order.cut, true, order.goodTill, ticket, limit == null ? -1 : limit.number);
            events.add(event("place", "ono", stop.number));
        }
    }

    /** Floating profit of the account's open positions at the current prices. */
    public synchronized double floating(Book book) {
        double profit = 0;
        for (Position position : book.positions.values()) {
            Market.Contract contract = market.find(position.contract);
            double close = priceFor(contract, "B".equals(position.side) ? "S" : "B");
            profit += ("B".equals(position.side) ? close - position.price : position.price - close) * position.amount;
        }
        return profit;
    }

    /** Margin the account's positions hold: 1% of their value at the opening price. */
    public synchronized double margin(Book book) {
        double margin = 0;
        for (Position position : book.positions.values()) {
            margin += position.amount * position.price / 100;
        }
        return margin;
    }

    static Map<String, String> event(String kind, Object... pairs) {
        Map<String, String> event = new LinkedHashMap<String, String>();
        event.put("kind", kind);
        for (int i = 0; i < pairs.length; i += 2) {
            event.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return event;
    }

    @Override
    public synchronized StatementService.Account account(String id) {
        Book book = books.get(id);
        return book == null ? null : new StatementService.Account(book.id, book.currency, book.balance);
    }

    @Override
    public synchronized List<StatementService.Deal> deals(String id) {
        Book book = books.get(id);
        return book == null ? new ArrayList<StatementService.Deal>() : new ArrayList<StatementService.Deal>(book.deals);
    }

    @Override
    public synchronized List<StatementService.Closed> closed(String id) {
        Book book = books.get(id);
        return book == null ? new ArrayList<StatementService.Closed>() : new ArrayList<StatementService.Closed>(book.closed);
    }

    @Override
    public synchronized List<StatementService.Cash> cash(String id) {
        Book book = books.get(id);
        return book == null ? new ArrayList<StatementService.Cash>() : new ArrayList<StatementService.Cash>(book.cash);
    }
}
