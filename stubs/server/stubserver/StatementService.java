package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.ReplacementServer.html;
import static stubserver.ReplacementServer.query;
import static stubserver.ReplacementServer.reply;

/**
 * Stand-in for the broker's online statement, part of the replacement server: the page the app's
 * statement screen shows (OnLineStatementActivity), made from the trading part's records of the
 * account.
 *
 * /mobile_service/getStatement?acc=ACCOUNT&fd=yyyyMMdd&td=yyyyMMdd: the account's executed orders,
 * closed positions and cash movements of those days (both included), and its balance at the start
 * and at the end of them. The balance at the end is the balance now less what the records after
 * the last day changed; the one at the start is that less what the records of the days changed.
 * An unknown account is 404, a missing or bad day 400.
 */
public final class StatementService {

    /** The records of the accounts, as the trading part keeps them. */
    public interface Ledger {
        /** The account, or null when there is none of this id. */
        Account account(String id);

        /** The account's executed orders. */
        List<Deal> deals(String id);

        /** The account's closed positions: a buy and a sell that closed each other. */
        List<Closed> closed(String id);

        /** The account's cash movements (deposits and withdrawals). */
        List<Cash> cash(String id);
    }

    /** An account, its currency and its balance now. */
    public record Account(String id, String currency, double balance) {
    }

    /**
     * An executed order; side "B" or "S", amount in units of the contract. stop and linked are
     * those of the working order it filled (a stop; its OCO order), false and -1 from the market.
     */
    public record Deal(LocalDateTime time, String ref, String contract, String side, double amount, double price, boolean stop, int linked) {
    }

    /**
     * A closed position: profit is the price gain, commission what was charged, finance what was
     * paid (negative) or received; the balance changed by profit - commission + finance.
     */
    public record Closed(LocalDateTime time, String buyRef, String sellRef, String contract, double amount,
            double buyPrice, double sellPrice, double profit, double commission, double finance) {
        double change() {
            return profit - commission + finance;
        }
    }

    /**
     * A cash movement: amount positive paid in, negative paid out. status as the app shows it: "1"
     * verified, "2" confirmed, "3" rejected, any other pending; only a confirmed one changed the
     * balance. bankAccount is the bank account paid to or from.
     */
    public record Cash(LocalDateTime time, String ref, double amount, String status, String bankAccount) {
        double change() {
            return "2".equals(status) ? amount : 0;
        }
    }

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd", Locale.ROOT);
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);

    private final Ledger ledger;

    public StatementService(Ledger ledger) {
        this.ledger = ledger;
    }

    /** Serves the statement on http, from this ledger. */
    public static StatementService register(HttpServer http, Ledger ledger) {
        StatementService service = new StatementService(ledger);
        http.createContext("/mobile_service/getStatement", service::handle);
        return service;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        LocalDate from;
        LocalDate to;
        try {
            from = LocalDate.parse(query.getOrDefault("fd", ""), DAY);
            to = LocalDate.parse(query.getOrDefault("td", ""), DAY);
        } catch (DateTimeParseException e) {
            reply(exchange, 400, "text/html", "<html><body><p>The days of the statement are not valid.</p></body></html>");
            return;
        }
        String page = statement(query.get("acc"), from, to);
        if (page == null) {
            reply(exchange, 404, "text/html", "<html><body><p>There is no such account.</p></body></html>");
        } else {
            reply(exchange, 200, "text/html", page);
        }
    }

    /** The statement of the account for the days from to to (in either order), or null when there is no such account. */
    public String statement(String id, LocalDate from, LocalDate to) {
        Account account = id == null ? null : ledger.account(id);
        if (account == null) {
            return null;
        }
        if (from.isAfter(to)) {
            LocalDate first = to;
            to = from;
            from = first;
        }
        LocalDateTime start = from.atStartOfDay();
        LocalDateTime end = to.plusDays(1).atStartOfDay();

        List<Deal> deals = new ArrayList<Deal>();
        for (Deal deal : ledger.deals(id)) {
            if (within(deal.time(), start, end)) {
                deals.add(deal);
            }
        }
        deals.sort(Comparator.comparing(Deal::time));

        // What the records changed: those of the days, and those after them.
        double during = 0;
        double after = 0;
        double profit = 0;
        double commission = 0;
        double finance = 0;
        List<Closed> closed = new ArrayList<Closed>();
        for (Closed position : ledger.closed(id)) {
            if (within(position.time(), start, end)) {
                closed.add(position);
                during += position.change();
                profit += position.profit();
                commission += position.commission();
                finance += position.finance();
            } else if (!position.time().isBefore(end)) {
                after += position.change();
            }
        }
        closed.sort(Comparator.comparing(Closed::time));
        double cashTotal = 0;
        List<Cash> cash = new ArrayList<Cash>();
        for (Cash movement : ledger.cash(id)) {
            if (within(movement.time(), start, end)) {
                cash.add(movement);
                during += movement.change();
                cashTotal += movement.change();
            } else if (!movement.time().isBefore(end)) {
                after += movement.change();
            }
        }
        cash.sort(Comparator.comparing(Cash::time));
        double closing = account.balance() - after;
        double opening = closing - during;

        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>Statement</title>")
                .append("<style>body{font-family:sans-serif;font-size:13px}table{border-collapse:collapse;width:100%}")
                .append("th,td{border-bottom:1px solid #ccc;padding:3px;text-align:left}td.n{text-align:right}</style></head><body>")
                .append("<h2>Statement</h2><p>Account ").append(html(account.id())).append(" (").append(html(account.currency()))
                .append(")<br>From ").append(from).append(" to ").append(to).append("</p>");

        page.append("<h3>Summary</h3><table>");
        summaryRow(page, "Opening balance", opening);
        summaryRow(page, "Profit/loss of closed positions", profit);
        summaryRow(page, "Commission", -commission);
        summaryRow(page, "Finance", finance);
        summaryRow(page, "Deposits and withdrawals", cashTotal);
        summaryRow(page, "Closing balance", closing);
        page.append("</table>");

        page.append("<h3>Executed orders</h3>");
        if (deals.isEmpty()) {
            page.append("<p>None.</p>");
        } else {
            page.append("<table><tr><th>Time</th><th>Order no.</th><th>Contract</th><th>Buy/Sell</th><th>Amount</th><th>Price</th></tr>");
            for (Deal deal : deals) {
                page.append("<tr><td>").append(TIME.format(deal.time())).append("</td><td>").append(html(deal.ref()))
                        .append("</td><td>").append(html(deal.contract())).append("</td><td>").append("B".equals(deal.side()) ? "Buy" : "Sell")
                        .append("</td><td class=\"n\">").append(number(deal.amount())).append("</td><td class=\"n\">")
                        .append(number(deal.price())).append("</td></tr>");
            }
            page.append("</table>");
        }

        page.append("<h3>Closed positions</h3>");
        if (closed.isEmpty()) {
            page.append("<p>None.</p>");
        } else {
            page.append("<table><tr><th>Time</th><th>Buy no.</th><th>Sell no.</th><th>Contract</th><th>Amount</th><th>Buy price</th>")
                    .append("<th>Sell price</th><th>Profit/loss</th><th>Commission</th><th>Finance</th></tr>");
            for (Closed position : closed) {
                page.append("<tr><td>").append(TIME.format(position.time())).append("</td><td>").append(html(position.buyRef()))
                        .append("</td><td>").append(html(position.sellRef())).append("</td><td>").append(html(position.contract()))
                        .append("</td><td class=\"n\">").append(number(position.amount())).append("</td><td class=\"n\">")
                        .append(number(position.buyPrice())).append("</td><td class=\"n\">").append(number(position.sellPrice()))
                        .append("</td><td class=\"n\">").append(money(position.profit())).append("</td><td class=\"n\">")
                        .append(money(position.commission())).append("</td><td class=\"n\">").append(money(position.finance()))
                        .append("</td></tr>");
            }
            page.append("</table>");
        }

        page.append("<h3>Deposits and withdrawals</h3>");
        if (cash.isEmpty()) {
            page.append("<p>None.</p>");
        } else {
            page.append("<table><tr><th>Time</th><th>Ref.</th><th>Amount</th><th>Status</th></tr>");
            for (Cash movement : cash) {
                page.append("<tr><td>").append(TIME.format(movement.time())).append("</td><td>").append(html(movement.ref()))
                        .append("</td><td class=\"n\">").append(money(movement.amount())).append("</td><td>")
                        .append(status(movement.status())).append("</td></tr>");
            }
            page.append("</table>");
        }
        return page.append("</body></html>").toString();
    }

    private static boolean within(LocalDateTime time, LocalDateTime start, LocalDateTime end) {
        return !time.isBefore(start) && time.isBefore(end);
    }

    private static void summaryRow(StringBuilder page, String label, double value) {
        page.append("<tr><td>").append(label).append("</td><td class=\"n\">").append(money(value)).append("</td></tr>");
    }

    private static String status(String status) {
        switch (status == null ? "" : status) {
            case "1":
                return "Verified";
            case "2":
                return "Confirmed";
            case "3":
                return "Rejected";
            default:
                return "Pending";
        }
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** A price or an amount with no more decimals than it has (at most five). */
    private static String number(double value) {
        return new java.math.BigDecimal(String.format(Locale.ROOT, "%.5f", value)).stripTrailingZeros().toPlainString();
    }
}
