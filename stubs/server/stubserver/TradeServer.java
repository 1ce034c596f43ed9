package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The trade link: one message per line, "type|sub", a tab, then the body. It checks log-ins
 * (1|1: login_id, password, ptype) against the accounts of data/accounts.json and, after a good
 * one, sends the account's snapshot (2|51) and its lists. A good log-in's answer says whether the
 * session is limited ("limited" 1: the account's password has to be changed, until 1|4 changes it)
 * and the account's session time-out in seconds ("timeout"), where it has one. An account marked
 * "twoFactor" is sent a code first (1|1 answers "otp" 1) and its log-in completes when the code
 * comes back (1|5 otp; "<--Resend-->" sends a new code). It deals (4|2), closes positions (4|3),
 * keeps working orders (4|1 new and amend, 2|73 cancel) that fill as the market crosses them, and
 * answers the account's histories (2|11 orders, 2|10 closed positions, 2|64 cash) and its cash
 * requests (2|32 bank accounts, 2|63 terms, 2|47 withdrawal), all from the books (Books).
 */
public final class TradeServer extends LoopbackServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final Market market;
    public final JSONArray accounts;
    public final Books books;
    private final JSONObject terms;
    private final SecureRandom random = new SecureRandom();
    /**
     * The two-factor code last sent to each account's holder, by login. The code would go out by
     * text message; this stand-in keeps it here and prints it.
     */
    public final Map<String, String> codes = new ConcurrentHashMap<String, String>();

    public TradeServer(Market market, String accountsJson, String termsJson, int port) throws IOException, JSONException {
        super(port, "trade-server");
        this.market = market;
        this.accounts = new JSONArray(accountsJson);
        this.books = new Books(market);
        this.terms = new JSONObject(termsJson);
    }

    @Override
    void serve(Socket client) {
        new Session(client).run();
    }

    /** One client's connection. */
    private final class Session implements Runnable, Books.Listener {
        private final Socket socket;
        private OutputStream out;
        private JSONObject account;
        private Books.Book book;
        /** The account whose log-in waits for its two-factor code. */
        private JSONObject pending;

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (Socket link = socket) {
                out = link.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(link.getInputStream(), StandardCharsets.UTF_8));
                for (String line; (line = in.readLine()) != null; ) {
                    int tab = line.indexOf('\t');
                    if (tab < 0) {
                        continue;
                    }
                    Map<String, String> fields = Frames.fields(line.substring(tab + 1));
                    String type = line.substring(0, tab);
                    if ("1|2".equals(type)) {
                        return;
                    } else if ("1|1".equals(type)) {
                        logIn(fields);
                    } else if (book != null || pending != null && "1|5".equals(type)) {
                        handle(type, fields);
                    }
                }
            } catch (IOException | JSONException e) {
                // the client went away, or the accounts file is malformed
            } finally {
                books.forget(this);
            }
        }

        private void handle(String type, Map<String, String> fields) throws IOException, JSONException {
            switch (type) {
                case "1|4":
                    changePassword(fields);
                    break;
                case "1|5":
                    checkCode(fields);
                    break;
                case "2|51":
                    send("2|51", snapshot());
                    break;
                case "4|2":
                    deal(fields);
                    break;
                case "4|3":
                    liquidate(fields);
                    break;
                case "4|1":
                    order(fields);
                    break;
                case "2|73":
                    cancel(fields);
                    break;
                case "2|11":
                    send("3|1", orders(book.cancelled, fields));
                    send("3|4", executed(fields));
                    break;
                case "2|10":
                    send("2|10", closed(fields));
                    break;
                case "2|64":
                    send("2|64", cash(fields));
                    break;
                case "2|32":
                    send("2|32", banks());
                    break;
                case "2|63":
                    send("2|63", fields("tm1", terms.getString("en"), "tm2", terms.getString("tc"), "tm3", terms.getString("sc")));
                    break;
                case "2|47":
                    withdraw(fields);
                    break;
            }
        }

        private void logIn(Map<String, String> fields) throws IOException, JSONException {
            JSONObject found = null;
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject candidate = accounts.getJSONObject(i);
                if (candidate.getString("login").equals(fields.get("login_id"))
                        && candidate.getString("platform").equals(fields.get("ptype"))) {
                    found = candidate;
                }
            }
            Map<String, String> answer = new LinkedHashMap<String, String>();
            if (found == null) {
                answer.put("status", "2");
                answer.put("msg", "Unknown account");
            } else if (!found.getString("password").equals(fields.get("password"))) {
                answer.put("status", "1");
                answer.put("msg", "Wrong password");
            } else if (found.optBoolean("twoFactor")) {
                answer.put("status", "0");
                answer.put("otp", "1");
                pending = found;
                sendCode();
            } else {
                answer.put("status", "0");
                open(found);
            }
            if (found != null && "0".equals(answer.get("status"))) {
                // A password that has to be changed limits the session; some accounts' sessions time out.
                answer.put("limited", found.optBoolean("mustChangePassword") ? "1" : "0");
                if (found.has("sessionTimeout")) {
                    answer.put("timeout", String.valueOf(found.getInt("sessionTimeout")));
                }
            }
            send("1|1", answer);
            if (book != null) {
                sendAccount();
            }
        }

        private void open(JSONObject found) throws JSONException {
            account = found;
            book = books.open(found.getString("account"), found.getString("currency"), found.getDouble("balance"));
        }

        /** The account's snapshot and lists, then its changes as they come. */
        private void sendAccount() throws IOException {
            send("2|51", snapshot());
            send("3|1", orders(book.cancelled, today()));
            send("3|4", executed(today()));
            send("3|6", list(book.positions.values(), this::position));
            send("3|7", list(book.orders.values(), order -> order(order, 1)));
            send("1|3", fields("servertime", String.valueOf(System.currentTimeMillis())));
            books.listen(this);
        }

        /** A new password (npwd) for the logged-in account, if the old one (opwd) is right. */
        private void changePassword(Map<String, String> fields) throws IOException, JSONException {
            boolean right;
            synchronized (accounts) {
                right = account.getString("password").equals(fields.get("opwd"));
                if (right) {
                    account.put("password", fields.get("npwd"));
                    account.remove("mustChangePassword");
                }
            }
            send("1|4", fields("status", right ? "0" : "1"));
        }

        /** A new code for the pending log-in. */
        private void sendCode() throws JSONException {
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            codes.put(pending.getString("login"), code);
            System.out.println("Two-factor code for " + pending.getString("login") + ": " + code);
        }

        /** The two-factor code (otp) of the pending log-in: the right one completes it; a resend sends a new one. */
        private void checkCode(Map<String, String> fields) throws IOException, JSONException {
            String code = pending == null ? null : codes.get(pending.getString("login"));
            String otp = fields.get("otp");
            if (code != null && "<--Resend-->".equals(otp)) {
                sendCode();
                send("1|5", fields("status", "0"));
            } else if (code != null && code.equals(otp)) {
                codes.remove(pending.getString("login"));
                open(pending);
                pending = null;
                send("1|5", fields("status", "0"));
                sendAccount();
            } else {
                send("1|5", fields("status", "1"));
            }
        }

        /** A market deal (pid, contract, bs, rr, lt lots, mktrange points, lprice/sprice): done at the market price. */
        private void deal(Map<String, String> fields) throws IOException {
            Market.Contract contract = market.find(fields.get("contract"));
            double amount = number(fields.get("lt")) * contract.size;
            String side = fields.get("bs");
            if (!refuse(fields, contract, amount, side)) {
                List<Map<String, String>> events = books.deal(book, contract, side, amount, -1);
                int ticket = Integer.parseInt(events.get(0).get("ono"));
                String closing = "B".equals(side) ? "S" : "B";
                Books.Order limit = null;
                if (fields.containsKey("lprice")) {
                    limit = books.place(book, contract.code, closing, amount, number(fields.get("lprice")), false, (int) number(fields.get("lgoodtil")), ticket, -1);
                    events.add(Books.event("place", "ono", limit.number));
                }
                if (fields.containsKey("sprice")) {
                    Books.Order stop = books.place(book, contract.code, closing, amount, number(fields.get("sprice")), true, (int) number(fields.get("sgoodtil")), ticket, limit == null ? -1 : limit.number);
                    events.add(Books.event("place", "ono", stop.number));
                }
                done(fields, events);
            }
        }

        /** Closes positions at the market price: ref and am (one), or refs "ticket|amount,..." (several). */
        private void liquidate(Map<String, String> fields) throws IOException {
            Market.Contract contract = market.find(fields.get("contract"));
            String side = fields.get("bs");
            String refs = fields.containsKey("refs") ? fields.get("refs") : fields.get("ref") + "|" + fields.get("am") + ",";
            if (!refuse(fields, contract, number(fields.get("am")), side)) {
                List<Map<String, String>> events = new ArrayList<Map<String, String>>();
                for (String ref : refs.split(",")) {
                    String[] part = ref.split("\\|");
                    events.addAll(books.deal(book, contract, side, number(part[1]), (int) number(part[0])));
                }
                done(fields, events);
            }
        }

        /** Refuses a deal whose amount is not positive or whose market price has moved past the range. */
        private boolean refuse(Map<String, String> fields, Market.Contract contract, double amount, String side) throws IOException {
            double range = number(fields.get("mktrange")) * Math.pow(10, -contract.decimals);
            String code = null;
            if (!(amount > 0)) {
                code = "616";
            } else if (range > 0 && Math.abs(books.priceFor(contract, side) - number(fields.get("rr"))) > range + 1e-9) {
                code = "615";
            }
            if (code != null) {
                send("3|8", fields("pid", fields.get("pid"), "code", "403", "msgcd1", code));
            }
            return code != null;
        }

        /** The answer to a deal done (403 with notice 610, its price), then what changed. */
        private void done(Map<String, String> fields, List<Map<String, String>> events) throws IOException {
            send("3|8", fields("pid", fields.get("pid"), "code", "403", "msgcd1", "610", "msg1", events.get(0).get("price")));
            changed(book, events);
        }

        /** A new working order, or an amended one (order "amend", orderno). */
        private void order(Map<String, String> fields) throws IOException {
            String liqref = fields.get("liqref");
            int closes = liqref == null || liqref.isEmpty() ? -1 : Integer.parseInt(liqref.split("\\|")[0]);
            int linked = (int) number(fields.get("ocoref"));
            boolean stop = "1".equals(fields.get("otype"));
            List<Map<String, String>> events = new ArrayList<Map<String, String>>();
            if ("amend".equals(fields.get("order"))) {
                Books.Order order = book.orders.get((int) number(fields.get("orderno")));
                if (order == null) {
                    send("3|8", fields("pid", fields.get("pid"), "code", "403", "msgcd1", "616"));
                    return;
                }
                synchronized (books) {
                    order.price = number(fields.get("price"));
                    order.amount = number(fields.get("amount"));
                    order.stop = stop;
                    order.goodTill = (int) number(fields.get("goodtil"));
                    order.profit = number(fields.get("profitrate"));
                    order.cut = number(fields.get("cutrate"));
                    order.time = LocalDateTime.now();
                }
                send("3|7", list(List.of(order), o -> order(o, 2)));
            } else {
                Books.Order order;
                synchronized (books) {
                    order = books.place(book, fields.get("contract"), fields.get("b/s"), number(fields.get("amount")),
                            number(fields.get("price")), stop, (int) number(fields.get("goodtil")), closes, linked);
                    order.profit = number(fields.get("profitrate"));
                    order.cut = number(fields.get("cutrate"));
                }
                events.add(Books.event("place", "ono", order.number));
                if (book.orders.containsKey(linked)) {
                    send("3|7", list(List.of(book.orders.get(linked)), o -> order(o, 2)));
                }
            }
            send("3|8", fields("pid", fields.get("pid"), "code", "200"));
            changed(book, events);
        }

        private void cancel(Map<String, String> fields) throws IOException {
            int number = (int) number(fields.get("orderno"));
            if (books.cancel(book, number)) {
                send("3|8", fields("pid", fields.get("pid"), "code", "200"));
                changed(book, new ArrayList<Map<String, String>>(List.of(Books.event("cancel", "ono", number))));
            } else {
                send("3|8", fields("pid", fields.get("pid"), "code", "403", "msgcd1", "616"));
            }
        }

        /** A withdrawal (amount, bankacc): refused above the free margin less the pending ones, else kept as pending. */
        private void withdraw(Map<String, String> fields) throws IOException {
            double amount = number(fields.get("amount"));
            double free = book.balance + books.floating(book) - books.margin(book);
            for (StatementService.Cash entry : books.cash(book.id)) {
                free += "0".equals(entry.status()) ? entry.amount() : 0;
            }
            boolean ok = amount > 0 && amount <= free;
            if (ok) {
                synchronized (books) {
                    book.cash.add(new StatementService.Cash(LocalDateTime.now(), "W" + (book.cash.size() + 1), -amount, "0", fields.get("bankacc")));
                }
            }
            send("2|47", fields("amt", "-" + money(amount), "msg", ok ? "" : "Above the free margin", "status", ok ? "0" : "1"));
        }

        /** Sends what changed in the account: positions, orders, histories, then its snapshot. */
        @Override
        public void changed(Books.Book changed, List<Map<String, String>> events) {
            if (changed != book) {
                return;
            }
            try {
                for (Map<String, String> event : events) {
                    int ono = (int) number(event.get("ono"));
                    switch (event.get("kind")) {
                        case "open":
                        case "reduce":
                            Books.Position position = book.positions.get(ono);
                            if (position != null) {
                                Map<String, String> item = position(position);
                                item.put("_is", "open".equals(event.get("kind")) ? "1" : "2");
                                send("3|6", items(List.of(item)));
                            }
                            break;
                        case "close":
                            send("3|6", items(List.of(fields("_is", "3", "ono", String.valueOf(ono)))));
                            break;
                        case "place":
                            send("3|7", list(List.of(book.orders.get(ono)), order -> order(order, 1)));
                            break;
                        case "filled":
                            send("3|7", items(List.of(fields("_is", "3", "ono", String.valueOf(ono)))));
                            break;
                        case "cancel":
                            send("3|7", items(List.of(fields("_is", "3", "ono", String.valueOf(ono)))));
                            for (Books.Order order : book.cancelled) {
                                if (order.number == ono) {
                                    Map<String, String> item = orderHistory(order);
                                    item.put("_is", "1");
                                    send("3|1", update(item));
                                }
                            }
                            break;
                        case "deal":
                            send("3|4", update(executed(event, LocalDateTime.now())));
                            break;
                        case "closed":
                            send("2|10", update(closedItem(event)));
                            break;
                    }
                }
                send("2|51", snapshot());
            } catch (IOException e) {
                books.forget(this);
            }
        }

        private Map<String, String> snapshot() {
            double floating = books.floating(book);
            double margin = books.margin(book);
            Map<String, String> snapshot = fields("NOC", "1", "_is1", "1", "ac1", book.id, "sc1", book.currency, "gc1", account.optString("group"),
                    "hedged1", "0", "bl1", money(book.balance), "pe1", money(book.balance + floating), "net1", "0", "type1", "1",
                    "npm1", money(margin), "hpm1", "0", "pbl1", money(book.balance), "sbl1", money(book.balance), "lastbl1", money(book.balance),
                    "daypl1", money(floating), "fser1", "1", "famalert1", "100", "famcall1", "50", "famcut1", "30", "mll1", "0.1",
                    "mliu1", "100", "cr1", "0", "ddelay1", "0", "balin1", "0", "abalin1", "0", "cl1", "0", "im1", money(margin), "leverage1", "100");
            return snapshot;
        }

        private Map<String, String> position(Books.Position position) {
            return fields("_is", "1", "ono", String.valueOf(position.ticket), "b/s", position.side, "ic", position.contract, "ac", book.id,
                    "sync", position.time.format(TIME), "ed", position.time.format(TIME), "dp", String.valueOf(market.find(position.contract).decimals),
                    "ep", String.valueOf(position.price), "qty", String.valueOf(position.amount), "ir", "0", "vd", "", "com", "0", "in", "0",
                    "fin", "0", "nm", money(position.amount * position.price / 100), "hm", "0", "lm", "0");
        }

        private Map<String, String> order(Books.Order order, int is) {
            return fields("_is", String.valueOf(is), "ono", String.valueOf(order.number), "mkt", order.contract, "b/s", order.side, "ac", book.id,
                    "amended", order.time.format(TIME), "price", String.valueOf(order.price), "amount", String.valueOf(order.amount),
                    "s/l", order.stop ? "1" : "0", "gt", String.valueOf(order.goodTill), "gttime", "", "dealer", "",
                    "liqmethod", order.closes < 0 ? "-1" : "3", "liqrate", "-1", "liqref", order.closes < 0 ? "" : order.closes + "|" + order.amount + ",",
                    "ocoref", String.valueOf(order.linked), "trail", "-1",
                    "profitrate", order.profit > 0 ? String.valueOf(order.profit) : "0", "cutrate", order.cut > 0 ? String.valueOf(order.cut) : "0");
        }

        /** An order as the order histories list it (cancelled 3|1, executed 3|4). */
        private Map<String, String> orderHistory(Books.Order order) {
            return fields("ono", String.valueOf(order.number), "ac", book.id, "executed", order.time.format(TIME), "mkt", order.contract,
                    "b/s", order.side, "created", order.time.format(TIME), "price", String.valueOf(order.price), "amount", String.valueOf(order.amount),
                    "s/l", order.stop ? "1" : "0", "gt", String.valueOf(order.goodTill), "gttime", "", "dealer", "",
                    "liqmethod", order.closes < 0 ? "-1" : "3", "ocoref", String.valueOf(order.linked), "liqrate", "-1",
                    "liqref", order.closes < 0 ? "" : order.closes + "|" + order.amount + ",");
        }

        private Map<String, String> executed(Map<String, String> deal, LocalDateTime time) {
            String closes = closes(deal.get("ono"));
            return fields("_is", "1", "ono", deal.get("ono"), "ac", book.id, "executed", time.format(TIME), "mkt", deal.get("mkt"),
                    "b/s", deal.get("b/s"), "created", time.format(TIME), "price", deal.get("price"), "amount", deal.get("amount"),
                    "s/l", deal.get("s/l"), "gt", "1", "gttime", "", "dealer", "", "liqmethod", closes.isEmpty() ? "-1" : "3",
                    "ocoref", deal.get("ocoref"), "liqrate", "-1",
                    "liqref", closes, "examount", deal.get("amount"));
        }

        /** What the deal closed, as liqref has it ("ticket|amount,"): the earlier ticket of a closed pair it is in; "" for none. */
        private String closes(String ticket) {
            for (StatementService.Closed pair : books.closed(book.id)) {
                String other = ticket.equals(pair.buyRef()) ? pair.sellRef() : ticket.equals(pair.sellRef()) ? pair.buyRef() : ticket;
                if (Integer.parseInt(other) < Integer.parseInt(ticket)) {
                    return other + "|" + pair.amount() + ",";
                }
            }
            return "";
        }

        private Map<String, String> closedItem(Map<String, String> pair) {
            return fields("_is", "1", "bno", pair.get("bno"), "sno", pair.get("sno"), "qty", pair.get("qty"), "ed", stamp(pair.get("sed")),
                    "bed", stamp(pair.get("bed")), "sed", stamp(pair.get("sed")), "ic", pair.get("ic"), "bep", pair.get("bep"), "sep", pair.get("sep"),
                    "com", "0", "pl", money(number(pair.get("pl"))), "fin", "0", "rrate", "1", "wil", pair.get("wil"));
        }

        private Map<String, String> orders(List<Books.Order> orders, Map<String, String> range) {
            return history(orders, range, order -> order.time, this::orderHistory);
        }

        private Map<String, String> executed(Map<String, String> range) {
            return history(book.deals, range, StatementService.Deal::time,
                    deal -> executed(Books.event("deal", "ono", deal.ref(), "mkt", deal.contract(), "b/s", deal.side(),
                            "amount", deal.amount(), "price", market.find(deal.contract()).text(deal.price()),
                            "s/l", deal.stop() ? "1" : "0", "ocoref", deal.linked()), deal.time()));
        }

        private Map<String, String> closed(Map<String, String> range) {
            return history(book.closed, range, StatementService.Closed::time,
                    pair -> closedItem(Books.event("closed", "bno", pair.buyRef(), "sno", pair.sellRef(), "qty", pair.amount(),
                            "bep", pair.buyPrice(), "sep", pair.sellPrice(), "pl", pair.profit(),
                            "ic", pair.contract(), "bed", pair.time(), "sed", pair.time(),
                            "wil", Integer.parseInt(pair.buyRef()) > Integer.parseInt(pair.sellRef()) ? "B" : "S")));
        }

        /** A whole history (status 4): the items of the entries within the range, under the books' lock. */
        private <T> Map<String, String> history(List<T> entries, Map<String, String> range, Function<T, LocalDateTime> time,
                Function<T, Map<String, String>> item) {
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            synchronized (books) {
                for (T entry : entries) {
                    if (within(time.apply(entry), range)) {
                        items.add(item.apply(entry));
                    }
                }
            }
            Map<String, String> message = items(items);
            message.put("status", "4");
            return message;
        }

        private Map<String, String> cash(Map<String, String> range) throws JSONException {
            List<Map<String, String>> items = new ArrayList<Map<String, String>>();
            JSONArray banks = account.getJSONArray("banks");
            synchronized (books) {
                for (StatementService.Cash entry : book.cash) {
                    if (within(entry.time(), range)) {
                        String bank = "";
                        for (int i = 0; i < banks.length(); i++) {
                            if (banks.getJSONObject(i).getString("account").equals(entry.bankAccount())) {
                                bank = banks.getJSONObject(i).getString("bank");
                            }
                        }
                        items.add(fields("ac", book.id, "ref", entry.ref(), "bn", bank,
                                "ba", entry.bankAccount(), "amt", money(Math.abs(entry.amount())), "st", entry.status(),
                                "rd", entry.time().format(TIME), "up", entry.time().format(TIME)));
                    }
                }
            }
            return items(items);
        }

        private Map<String, String> banks() throws JSONException {
            Map<String, String> message = new LinkedHashMap<String, String>();
            JSONArray banks = account.getJSONArray("banks");
            for (int i = 0; i < banks.length() && i < 3; i++) {
                message.put("ba" + (i + 1), banks.getJSONObject(i).getString("account"));
                message.put("bn" + (i + 1), banks.getJSONObject(i).getString("bank"));
            }
            return message;
        }

        private void send(String type, Map<String, String> fields) throws IOException {
            synchronized (this) {
                out.write((type + "\t" + Frames.body(fields) + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
    }

    /** Today, as a date range (fd, td). */
    private static Map<String, String> today() {
        String day = LocalDateTime.now().format(DAY);
        return fields("fd", day, "td", day);
    }

    /** Whether the time falls on the days fd to td (yyyyMMdd), both included; an absent bound is open. */
    private static boolean within(LocalDateTime time, Map<String, String> range) {
        String day = time.format(DAY);
        String from = range.get("fd");
        String to = range.get("td");
        return (from == null || from.isEmpty() || day.compareTo(from) >= 0) && (to == null || to.isEmpty() || day.compareTo(to) <= 0);
    }

    /** Numbered items: noitem, then each item's fields with its number after the name. */
    private static Map<String, String> items(List<Map<String, String>> items) {
        Map<String, String> message = new LinkedHashMap<String, String>();
        message.put("noitem", String.valueOf(items.size()));
        for (int i = 0; i < items.size(); i++) {
            for (Map.Entry<String, String> field : items.get(i).entrySet()) {
                message.put(field.getKey() + (i + 1), field.getValue());
            }
        }
        return message;
    }

    /** One item added to a history list (status 1: the list is not replaced). */
    private static Map<String, String> update(Map<String, String> item) {
        Map<String, String> message = items(List.of(item));
        message.put("status", "1");
        return message;
    }

    private static <T> Map<String, String> list(java.util.Collection<T> values, java.util.function.Function<T, Map<String, String>> item) {
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        for (T value : new ArrayList<T>(values)) {
            items.add(item.apply(value));
        }
        return items(items);
    }

    private static Map<String, String> fields(String... pairs) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (int i = 0; i < pairs.length; i += 2) {
            fields.put(pairs[i], pairs[i + 1]);
        }
        return fields;
    }

    /** A time the books keep (LocalDateTime text) as the wire has it. */
    private static String stamp(String time) {
        return LocalDateTime.parse(time).format(TIME);
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }
}
