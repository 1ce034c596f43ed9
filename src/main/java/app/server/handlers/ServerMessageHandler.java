/*
 * Turns one decoded server reply into application state, choosing the handling by the kind fixed
 * at construction. Per kind, onResponse builds a status message, refills the bank cache or the
 * withdrawal history, walks quoted markets, creates or updates QuoteRate entries, or reacts to a
 * trade date or server time. Repeated fields are read by appending a 1-based index to a field
 * name, as in mkt1 or gc3. For market lists onResponse calls addMarket for unknown markets and
 * updateMarket for known ones, then parseDepth for the depth XML; all three read and write the
 * quotes held in the shared AppState. Most branches end by calling sendToClients.
 */
package app.server.handlers;

import android.os.Bundle;
import android.util.Log;

import chart.ChartUtils;

import com.lannevio.android.app.AppConstants;
import com.lannevio.android.app.LoginActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.service.FxMobileTraderService;

import app.support.LocalizedStrings;
import app.support.ProtocolMessage;
import app.support.NumberUtils;
import app.support.Precisions;

import model.QuoteRate;
import model.SequencedEvent;
import model.WithdrawalHistoryRecord;

import state.AppState;
import state.Monitor;
import app.chart.Connection;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@Deprecated
public final class ServerMessageHandler extends ServiceTask {

    /**
     * Selects the branch of onResponse: 0 to 4 have their own handling, and any other value takes
     * the default branch.
     */
    public final int kind;

    public ServerMessageHandler(FxMobileTraderService service, int kind) {
        super(service);
        this.kind = kind;
    }

    @Override
    public final void prepare() {
    }

    /**
     * Dispatches on kind; a field missing from msg comes back as null from get, which several
     * branches test before using it.
     */
    @Override
    public final void onResponse(ProtocolMessage msg) {
        FxMobileTraderService svc = service;
        switch (kind) {
            case 0: {
                String amt = msg.get("amt");
                // amt must be present, since startsWith is called on it; a leading minus, as in
                // "-500", selects templates 998 and 1000 rather than 997 and 999.
                boolean isReinvest = amt.startsWith("-");
                String message = msg.get("msg");
                String displayMsg;
                // Status "0" puts the amount into the template's @@1 placeholder; any other
                // status, including a missing one, appends the server's msg text in quotes to the
                // chosen prefix.
                if ("0".equals(msg.get("status"))) {
                    String template = isReinvest
                            ? LocalizedStrings.getMessage(svc.resources, "998", svc.application.getLocale())
                            : LocalizedStrings.getMessage(svc.resources, "997", svc.application.getLocale());
                    displayMsg = template.replaceAll("@@1", amt);
                } else {
                    String prefix = isReinvest
                            ? LocalizedStrings.getMessage(svc.resources, "1000", svc.application.getLocale())
                            : LocalizedStrings.getMessage(svc.resources, "999", svc.application.getLocale());
                    displayMsg = prefix + "\"" + message + "\"";
                }
                svc.application.appState.addEvent(new SequencedEvent(-1, displayMsg));
                // The screen in front shows the message.
                Bundle data = new Bundle();
                data.putString("MESSAGE", displayMsg);
                svc.application.activity.sendStateWithData(42, data);
                svc.sendToClients(0, null);
                break;
            }
            case 1: {
                if (response == null) return;
                svc.application.appState.reset();
                // account -> bank name, up to three entries
                HashMap<String, String> banks = WithdrawalHistoryRecord.cache;
                // The shared cache is emptied first so banks from an earlier reply do not remain;
                // a pair is stored only when both its account and name are non-empty, and a
                // repeated account keeps the later name.
                banks.clear();
                if (msg.get("ba1") != null && msg.get("ba1").length() > 0 && msg.get("bn1") != null
                        && msg.get("bn1").length() > 0) {
                    banks.put(msg.get("ba1"), msg.get("bn1"));
                }
                if (msg.get("ba2") != null && msg.get("ba2").length() > 0 && msg.get("bn2") != null
                        && msg.get("bn2").length() > 0) {
                    banks.put(msg.get("ba2"), msg.get("bn2"));
                }
                if (msg.get("ba3") != null && msg.get("ba3").length() > 0 && msg.get("bn3") != null
                        && msg.get("bn3").length() > 0) {
                    banks.put(msg.get("ba3"), msg.get("bn3"));
                }
                svc.sendToClients(0, null);
                break;
            }
            case 2: {
                if (msg == null) return;
                svc.application.appState.reset();
                String noitem = msg.get("noitem");
                // noitem arrives as a decimal string, so it is parsed as a double and truncated:
                // "3.0" gives 3; a missing or non-numeric value leaves 0 and no record is read.
                int n = 0;
                try {
                    n = (int) Double.parseDouble(noitem);
                } catch (NumberFormatException | NullPointerException e) {
                }
                // Records are read from the highest index down to 1, and the first one seen for a
                // ref is kept, so with refs A, B, A at 3, 2, 1 the entry at index 3 stays and the
                // one at 1 is dropped.
                while (n >= 1) {
                    msg.get("gc" + n);
                    AppState appState = svc.application.appState;
                    String ref;
                    WithdrawalHistoryRecord rec = new WithdrawalHistoryRecord(
                            ChartUtils.applyToString("ac", n, msg),
                            ref = ChartUtils.applyToString("ref", n, msg),
                            ChartUtils.applyToString("bn", n, msg),
                            ChartUtils.applyToString("ba", n, msg),
                            ChartUtils.applyToString("amt", n, msg),
                            ChartUtils.applyToString("st", n, msg),
                            ChartUtils.applyToString("rd", n, msg),
                            ChartUtils.applyToString("up", n, msg));
                    HashMap<String, WithdrawalHistoryRecord> withdrawals = appState.withdrawals;
                    if (!withdrawals.containsKey(ref)) {
                        withdrawals.put(ref, rec);
                        appState.withdrawalList.add(rec);
                    }
                    n--;
                }
                svc.sendToClients(0, null);
                break;
            }
            case 3: {
                // NOC must be a valid integer; a missing or malformed value makes parseInt throw
                // out of onResponse.
                int noc = Integer.parseInt(msg.get("NOC"));
                for (int i = 1; i <= noc; i++) {
                    String mkt = ChartUtils.applyToString("mkt", i, msg);
                    // Markets without a quote in app state are skipped; sendToClients is called
                    // once for each market found, so three known markets give three calls.
                    QuoteRate quote = svc.application.appState.findQuote(mkt);
                    if (quote == null) continue;
                    double hb = NumberUtils.parseDoubleOr(msg.get("hb" + i), 0.0);
                    double ha = NumberUtils.parseDoubleOr(msg.get("ha" + i), 0.0);
                    double lb = NumberUtils.parseDoubleOr(msg.get("lb" + i), 0.0);
                    double la = NumberUtils.parseDoubleOr(msg.get("la" + i), 0.0);
                    svc.sendToClients(0, null);
                }
                break;
            }
            case 4: {
                if (msg == null) return;
                MobileTraderApplication app = svc.application;
                String noitem = msg.get("noitem");
                // Same truncating parse of noitem as kind 2; it bounds the market loop in the else
                // branch below.
                int n = 0;
                try {
                    n = (int) Double.parseDouble(noitem);
                } catch (NumberFormatException | NullPointerException e) {
                }
                ArrayList<?> snapshot = (ArrayList<?>) app.appState.contracts.clone();
                // Type 7|4 sets the application's reconnecting flag, which updateMarket reads to
                // decide whether prices, limits and tags are applied.
                if ("7|4".equals(msg.getType())) {
                    if (!app.reconnecting) app.reconnecting = true;
                }
                // Type 7|7 carries a single market at index 1 and updates that quote in place;
                // noitem is not used for it.
                if ("7|7".equals(msg.getType())) {
                    String mkt = msg.get("mkt1");
                    QuoteRate quote = svc.application.appState.findQuote(mkt);
                    if (quote != null) {
                        String bidStr = msg.get("bid1");
                        if (bidStr != null) {
                            double bid = NumberUtils.parseDoubleOr(bidStr, -1.0);
                            double ask = NumberUtils.parseDoubleOr(msg.get("ask1"), -1.0);
                            String hi = msg.get("hi1");
                            String lo = msg.get("low1");
                            String hb = msg.get("hiask1");
                            String lb = msg.get("lowask1");
                            if (Math.abs(bid + 1.0) < 0.01 || Math.abs(ask + 1.0) < 0.01) {
                                // -1 marks a missing price; leave the quote unchanged
                            } else {
                                quote.updateBidAsk(bid, ask);
                                // The loop is bounded by bidLabels.length, so askLabels and both
                                // buffers must be at least that long; labels hold String.valueOf
                                // of the parsed double, so a bid of "1" is stored as "1.0".
                                int levels = quote.bidLabels.length;
                                for (int i = 1; i <= levels; i++) {
                                    double bidLab = NumberUtils.parseDoubleOr(msg.get("bid" + i), 0.0);
                                    double askLab = NumberUtils.parseDoubleOr(msg.get("ask" + i), 0.0);
                                    double bidLot = NumberUtils.parseDoubleOr(msg.get("bidlot" + i), 0.0);
                                    double askLot = NumberUtils.parseDoubleOr(msg.get("asklot" + i), 0.0);
                                    quote.bidLabels[i - 1] = String.valueOf(bidLab);
                                    quote.askLabels[i - 1] = String.valueOf(askLab);
                                    quote.bidBuffer[i - 1] = bidLot;
                                    quote.askBuffer[i - 1] = askLot;
                                }
                            }
                        }
                        // The tag is applied even when the price fields were absent or marked
                        // missing.
                        String tag = msg.get("tag1");
                        if (tag != null) {
                            quote.label = tag;
                        }
                    }
                } else {
                    // Every other type walks entries 1 to n; an entry that has _is or view, or
                    // names a market not yet in quotes, is treated as a listing entry, and any
                    // other entry only updates the existing quote.
                    for (int i = 1; i <= n; i++) {
                        String is = ChartUtils.applyToString("_is", i, msg);
                        String mkt = ChartUtils.applyToString("mkt", i, msg);
                        String view = ChartUtils.applyToString("view", i, msg);
                        String depth = ChartUtils.applyToString("mkdepth", i, msg);
                        if (is != null || view != null || !svc.application.appState.quotes.containsKey(mkt)) {
                            if (!snapshot.contains(mkt)) snapshot.size();
                            try {
                                // Only an _is of 1 or 2 adds or updates the market and loads its
                                // depth; a null _is throws here and the catch skips the entry, as
                                // does any failure inside addMarket, updateMarket or parseDepth.
                                if (is.equals("2") || is.equals("1")) {
                                    if (!svc.application.appState.quotes.containsKey(mkt)) {
                                        addMarket(msg, i);
                                    } else {
                                        updateMarket(msg, i);
                                    }
                                    // Depth comes after add or update because parseDepth looks the
                                    // market up and requires its quote to exist.
                                    parseDepth(depth, mkt);
                                }
                            } catch (Exception e) {
                            }
                            continue;
                        } else {
                            // Known markets without _is or view get a plain update; a failure
                            // drops only this entry and the loop goes on.
                            try {
                                updateMarket(msg, i);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // After either path of this kind, trades are refreshed, clients notified, and the
                // shared Monitor instance marked started and started with this service.
                Objects.requireNonNull(svc.application);
                svc.refreshTrades();
                svc.sendToClients(0, null);
                Monitor mon = Monitor.instance;
                mon.started = true;
                mon.start(svc);
                break;
            }
            default: {
                if (msg == null) return;
                String tradedate = msg.get("tradedate");
                // With tradedate present the service is marked loading, a request from
                // ProtocolMessage.create(1, 2) is sent, the connection closed, the login flag
                // cleared and app state refreshed; sendToClients(2, null) follows whether or not
                // that sequence threw.
                if (tradedate != null) {
                    svc.loading = true;
                    try {
                        ProtocolMessage request = ProtocolMessage.create(1, 2);
                        Connection connection = svc.connection;
                        String data = request.build(true);
                        if (data != null) {
                            try {
                                // A send failure closes the connection here; the close after this
                                // block runs in either case.
                                connection.send(data);
                            } catch (Exception e) {
                                connection.close();
                            }
                        }
                        svc.connection.close();
                        LoginActivity.loggedIn = false;
                        svc.application.appState.refresh();
                    } catch (Exception e) {
                        String localizedMessage = e.getLocalizedMessage();
                        Throwable trace = e.fillInStackTrace();
                        Log.e(name, localizedMessage, trace);
                    }
                    svc.sendToClients(2, null);
                } else {
                    // Without tradedate the reply must carry servertime as milliseconds since the
                    // epoch; a missing value makes parseLong throw.
                    String serverTime = msg.get("servertime");
                    Date st = new Date(Long.parseLong(serverTime));
                    svc.application.lastUpdate = st;
                }
                break;
            }
        }
    }

    /**
     * Applies the optional fields of entry i to the existing quote for its market; each field is
     * written only when present, so absent fields keep their values, and present fields
     * dereference the quote, so it must already exist. Prices, ranges and the tag are applied only
     * when the application is not reconnecting or the reply is a full one, a 7|4 type or full set
     * to "1"; the prq rate table is loaded in every case.
     */
    public final void updateMarket(ProtocolMessage msg, int i) {
        String mkt = ChartUtils.applyToString("mkt", i, msg);
        FxMobileTraderService svc = service;
        QuoteRate q = svc.application.appState.findQuote(mkt);

        String crate = ChartUtils.applyToString("crate", i, msg);
        if (crate != null) q.exchangeRate = NumberUtils.parseDoubleOr(crate, -1.0);

        String name = ChartUtils.applyToString("name", i, msg);
        if (name != null) Objects.requireNonNull(q);

        String ename = ChartUtils.applyToString("ename", i, msg);
        if (ename != null) q.englishName = ename;

        String tcname = ChartUtils.applyToString("tcname", i, msg);
        if (tcname != null) q.traditionalName = tcname;

        String scname = ChartUtils.applyToString("scname", i, msg);
        if (scname != null) q.simplifiedName = scname;

        String bc = ChartUtils.applyToString("bc", i, msg);
        if (bc != null) q.fromCurrency = bc;

        String cc = ChartUtils.applyToString("cc", i, msg);
        if (cc != null) q.toCurrency = cc;

        // Each integer field is parsed in its own try, so one malformed value, such as cs "abc",
        // leaves that field unchanged and does not stop the fields after it.
        try {
            String cs = msg.get("cs" + i);
            if (cs != null) q.contractSize = Integer.parseInt(cs);
        } catch (Exception e) { }

        String dq = ChartUtils.applyToString("dq", i, msg);
        if (dq != null) { boolean b = "1".equals(msg.get("dq" + i)); Objects.requireNonNull(q); }

        String bsd = ChartUtils.applyToString("bsd", i, msg);
        if (bsd != null) q.inverse = "1".equals(msg.get("bsd" + i));

        try { if (msg.get("op" + i) != null) q.mode = Integer.parseInt(msg.get("op" + i)); } catch (Exception e) { }
        try {
            if (msg.get("tsmax" + i) != null) { int v = Integer.parseInt(msg.get("tsmax" + i)); Objects.requireNonNull(q); }
        } catch (Exception e) { }
        try {
            if (msg.get("tsmin" + i) != null) { int v = Integer.parseInt(msg.get("tsmin" + i)); Objects.requireNonNull(q); }
        } catch (Exception e) { }
        try {
            if (msg.get("bint" + i) != null) {
                double v = NumberUtils.parseDoubleOr(msg.get("bint" + i), -1.0);
                Objects.requireNonNull(q);
            }
        } catch (Exception e) { }
        try {
            if (msg.get("aint" + i) != null) {
                double v = NumberUtils.parseDoubleOr(msg.get("aint" + i), -1.0);
                Objects.requireNonNull(q);
            }
        } catch (Exception e) { }
        try {
            if (msg.get("dp" + i) != null) {
                // Decimal places go both to the quote and to the shared Precisions map keyed by
                // market, so the two stay in step.
                int dp = Integer.parseInt(msg.get("dp" + i));
                q.decimalPlaces = dp;
                Precisions.precisions.put(mkt, dp);
            }
        } catch (Exception e) { }
        try {
            if (msg.get("cdq" + i) != null) {
                boolean b = "1".equals(msg.get("cdq" + i));
                Objects.requireNonNull(q);
            }
        } catch (Exception e) { }

        boolean fullFlag = "7|4".equals(msg.getType()) || (msg.get("full") != null && msg.get("full").equals("1"));

        // While reconnecting, only a full update may touch prices, limits and tag; when not
        // reconnecting every update does.
        if (!svc.application.reconnecting || fullFlag) {
            String bid = ChartUtils.applyToString("bid", i, msg);
            if (bid != null) {
                double b = NumberUtils.parseDoubleOr(bid, -1.0);
                double a = NumberUtils.parseDoubleOr(msg.get("ask" + i), -1.0);
                String hi = ChartUtils.applyToString("hi", i, msg);
                String lo = ChartUtils.applyToString("low", i, msg);
                String hix = ChartUtils.applyToString("hiask", i, msg);
                String lox = ChartUtils.applyToString("lowask", i, msg);
                // Both bid and ask must be present; a value within 0.01 of -1, such as -0.995,
                // also counts as missing.
                if (Math.abs(b + 1.0) < 0.01 || Math.abs(a + 1.0) < 0.01) {
                    // -1 marks a missing price; skip
                } else {
                    q.updateBidAsk(b, a);
                    // Only a full update during reconnect recomputes the range: a sent hi or low
                    // is shifted by bidAdjustment steps of the last decimal place, and without one
                    // the stored limit is widened to the rounded bid when that lies outside it.
                    if (svc.application.reconnecting && fullFlag) {
                        double highBid = q.bidLimit;
                        double lowBid = q.askLimit;
                        double[] adj = q.rounded;
                        if (hi != null) {
                            highBid = NumberUtils.parseDoubleOr(hi, -1.0);
                            if (highBid > 0.0) {
                                double v = q.bidAdjustment + 0.0;
                                // With 4 decimal places pad is 0.0001, so a hi of 1.2345 with
                                // bidAdjustment 2 becomes 1.2347 before NumberUtils.round is
                                // applied.
                                double pad = Math.pow(10.0, -q.decimalPlaces);
                                highBid = NumberUtils.round(q.decimalPlaces, q.decimalPlaces, highBid + pad * v);
                            }
                        } else if (adj[0] > highBid) {
                            highBid = adj[0];
                        }
                        if (lo != null) {
                            lowBid = NumberUtils.parseDoubleOr(lo, -1.0);
                            if (lowBid > 0.0) {
                                double v = q.bidAdjustment + 0.0;
                                lowBid = NumberUtils.round(q.decimalPlaces, q.decimalPlaces, lowBid + Math.pow(10.0, -q.decimalPlaces) * v);
                            }
                        } else if (adj[0] < q.askLimit) {
                            lowBid = adj[0];
                        }
                        double highAsk = hix != null ? NumberUtils.parseDoubleOr(hix, -1.0) : adj[1];
                        if (hix != null && highAsk > 0.0) {
                            double v = q.askAdjustment + 0.0;
                            highAsk = NumberUtils.round(q.decimalPlaces, q.decimalPlaces, highAsk + Math.pow(10.0, -q.decimalPlaces) * v);
                        }
                        double lowAsk = lox != null ? NumberUtils.parseDoubleOr(lox, -1.0) : adj[1];
                        if (lox != null && lowAsk > 0.0) {
                            double v = q.askAdjustment + 0.0;
                            lowAsk = NumberUtils.round(q.decimalPlaces, q.decimalPlaces, lowAsk + Math.pow(10.0, -q.decimalPlaces) * v);
                        }
                        q.setBidAskLimits(highBid, lowBid);
                    }
                }
            }

            // Outside reconnect a sent hi and low replace the limits as they are, without the
            // adjustment shift used above; low is read from its own field with -1.0 given to
            // parseDoubleOr as the fallback.
            if (!svc.application.reconnecting) {
                String hi = ChartUtils.applyToString("hi", i, msg);
                if (hi != null) {
                    q.setBidAskLimits(NumberUtils.parseDoubleOr(hi, -1.0), NumberUtils.parseDoubleOr(msg.get("low" + i), -1.0));
                }
                String hib = ChartUtils.applyToString("hib", i, msg);
                if (hib != null) {
                    double v1 = NumberUtils.parseDoubleOr(hib, -1.0);
                    double v2 = NumberUtils.parseDoubleOr(msg.get("lowb" + i), -1.0);
                    double v3 = NumberUtils.parseDoubleOr(msg.get("hia" + i), -1.0);
                    double v4 = NumberUtils.parseDoubleOr(msg.get("lowa" + i), -1.0);
                    Objects.requireNonNull(q);
                }
            }

            // The tag sits inside the same gate as prices, so a non-full update during reconnect
            // leaves the label as it was.
            String tag = ChartUtils.applyToString("tag", i, msg);
            if (tag != null) q.label = tag;
        }

        String prq = ChartUtils.applyToString("prq", i, msg);
        if (prq != null) q.loadRateTable(prq);
    }

    /**
     * Reads the depth XML for one market, one row element per level, into the quote's amount
     * buffers and, for level 1, its prices and labels. requireNonNull runs before the empty check,
     * so a missing quote throws even for empty XML, while null or empty XML then returns with
     * nothing changed. Any exception after that, from the parser or from a bad row, ends the whole
     * parse but keeps the rows already written.
     */
    public final void parseDepth(String xml, String mkt) {
        QuoteRate q = service.application.appState.findQuote(mkt);
        Objects.requireNonNull(q);
        if (xml == null || xml.isEmpty()) return;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // This feature turns any DOCTYPE in the depth string into a parse error; a parser
                // that does not support it carries on without it.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // feature not supported by this parser
            }
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource src = new InputSource();
            src.setCharacterStream(new StringReader(xml));
            NodeList rows = builder.parse(src).getElementsByTagName("row");
            // contractSize is the divisor for every amount. For example, a BidAmount of 1500000
            // with contractSize 1000 gives 1500 at AMOUNT_SCALE places. A contractSize of 0 makes
            // divide throw, and the catch ends the parse.
            BigDecimal sourceDec = new BigDecimal(q.contractSize);
            for (int i = 0; i < rows.getLength(); i++) {
                String depthStr = QuoteRate.findChildNode(rows.item(i), "Depth").getTextContent();
                int depth = -1;
                try {
                    depth = (int) Double.parseDouble(depthStr);
                } catch (NumberFormatException | NullPointerException nfe) {
                    // fallback leaves depth = -1
                }
                BigDecimal bidAmt = QuoteRate.parseDecimal(
                        QuoteRate.findChildNode(rows.item(i), "BidAmount"), 6);
                BigDecimal askAmt = QuoteRate.parseDecimal(
                        QuoteRate.findChildNode(rows.item(i), "AskAmount"), 6);
                if (bidAmt != null) bidAmt = bidAmt.divide(sourceDec, AppConstants.AMOUNT_SCALE, RoundingMode.HALF_UP);
                if (askAmt != null) askAmt = askAmt.divide(sourceDec, AppConstants.AMOUNT_SCALE, RoundingMode.HALF_UP);
                // Depth is 1-based, so depth 1 writes index 0; a depth of -1 or one past the
                // buffer length throws here and the outer catch ends the parse.
                q.bidBuffer[depth - 1] = bidAmt == null ? 0.0 : bidAmt.doubleValue();
                q.askBuffer[depth - 1] = askAmt == null ? 0.0 : askAmt.doubleValue();

                String[] askLabels = q.askLabels;
                String[] bidLabels = q.bidLabels;
                // Only a level-1 row whose bid or ask label is still null sets prices here, so
                // deeper rows and later level-1 rows update the amounts alone.
                if ((depth == 1 && (bidLabels[0] == null || askLabels[0] == null)) ||
                        (depth > 1 && depth <= 1)) {
                    BigDecimal bid = QuoteRate.parseDecimal(
                            QuoteRate.findChildNode(rows.item(i), "Bid"), q.decimalPlaces);
                    BigDecimal ask = QuoteRate.parseDecimal(
                            QuoteRate.findChildNode(rows.item(i), "Ask"), q.decimalPlaces);
                    // A missing price is kept as negative infinity in prevBids and prevAsks and as
                    // a null label.
                    q.prevBids[depth - 1] = bid == null ? Double.NEGATIVE_INFINITY : bid.doubleValue();
                    q.prevAsks[depth - 1] = ask == null ? Double.NEGATIVE_INFINITY : ask.doubleValue();
                    bidLabels[depth - 1] = bid == null ? null : bid.toString();
                    askLabels[depth - 1] = ask == null ? null : ask.toString();
                }
            }
        } catch (Exception ex) {
            // malformed depth data is ignored
        }
    }

    /**
     * Builds a new QuoteRate from entry i and adds it to app state. Unlike updateMarket, cs,
     * tsmax, tsmin and dp are required here: a missing or non-integer value makes parseInt throw
     * to the caller, whose catch skips the entry; op alone falls back to 0.
     */
    public final void addMarket(ProtocolMessage msg, int i) {
        String mkt = ChartUtils.applyToString("mkt", i, msg);
        String name = msg.get("name" + i);
        String ename = msg.get("ename" + i);
        String tcname = ChartUtils.applyToString("tcname", i, msg);
        String scname = ChartUtils.applyToString("scname", i, msg);
        String bc = ChartUtils.applyToString("bc", i, msg);
        String cc = ChartUtils.applyToString("cc", i, msg);
        int cs = Integer.parseInt(msg.get("cs" + i));
        boolean dq = "1".equals(msg.get("dq" + i));
        boolean view = "1".equals(msg.get("view" + i));
        boolean tradeFlag = "1".equals(msg.get("trade" + i));
        boolean inverse = "1".equals(msg.get("bsd" + i));
        int op = 0;
        try {
            op = Integer.parseInt(msg.get("op" + i));
        } catch (Exception ex) { }
        int tsMax = Integer.parseInt(msg.get("tsmax" + i));
        int tsMin = Integer.parseInt(msg.get("tsmin" + i));
        double bint = NumberUtils.parseDoubleOr(msg.get("bint" + i), -1.0);
        double aint = NumberUtils.parseDoubleOr(msg.get("aint" + i), -1.0);
        int dp = Integer.parseInt(msg.get("dp" + i));
        double bid = NumberUtils.parseDoubleOr(msg.get("bid" + i), -1.0);
        double ask = NumberUtils.parseDoubleOr(msg.get("ask" + i), -1.0);
        double hi = NumberUtils.parseDoubleOr(msg.get("hi" + i), -1.0);
        double lo = NumberUtils.parseDoubleOr(msg.get("low" + i), -1.0);
        double hib = NumberUtils.parseDoubleOr(msg.get("hib" + i), -1.0);
        double lob = NumberUtils.parseDoubleOr(msg.get("lowb" + i), -1.0);
        double hia = NumberUtils.parseDoubleOr(msg.get("hiask" + i), -1.0);
        double loa = NumberUtils.parseDoubleOr(msg.get("lowask" + i), -1.0);
        double crate = NumberUtils.parseDoubleOr(msg.get("crate" + i), -1.0);
        boolean cdq = "1".equals(msg.get("cdq" + i));

        QuoteRate quote = new QuoteRate(mkt, bc, cc, cs, view, op, dp, bid, ask, hi, lo, crate, ename, tcname, scname, inverse);
        // The market's decimal places enter the shared precision map at creation, as updateMarket
        // does when a later dp arrives.
        Precisions.precisions.put(mkt, Integer.valueOf(dp));

        String prq = msg.get("prq" + i);
        if (prq != null) quote.loadRateTable(prq);

        String tag = ChartUtils.applyToString("tag", i, msg);
        if (tag != null) quote.label = tag;

        String seq = ChartUtils.applyToString("enabledepth", i, msg);
        if (seq != null) quote.sequence = seq;

        FxMobileTraderService svc = service;
        // A pending quote holds lot rules, extras and adjustments set before this market arrived.
        // It is removed so its settings are carried over only once.
        if (svc.application.appState.pendingQuotes.containsKey(mkt)) {
            // carry settings over from the quote that was waiting for this market
            QuoteRate old = svc.application.appState.pendingQuotes.remove(mkt);
            quote.minLot = old.minLot;
            quote.lotStep = old.lotStep;
            double bidExtra = old.bidExtra;
            double askExtra = old.askExtra;
            // changed is set and recalculate runs once after the extras are copied and again after
            // the adjustments.
            quote.changed = true;
            quote.bidExtra = bidExtra;
            quote.askExtra = askExtra;
            quote.recalculate();
            double bidAdjustment = old.bidAdjustment;
            double askAdjustment = old.askAdjustment;
            quote.changed = true;
            quote.bidAdjustment = bidAdjustment;
            quote.askAdjustment = askAdjustment;
            quote.recalculate();
        }

        // The quote is added only after any pending settings have been copied onto it.
        svc.application.appState.addQuote(quote);
    }
}
