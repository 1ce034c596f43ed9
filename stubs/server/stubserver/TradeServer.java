package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The trade link: one message per line, "type|sub", a tab, then the body. It checks log-ins
 * (1|1: login_id, password, ptype) against the accounts of data/accounts.json and, after a good
 * one, sends the account's snapshot (2|51) and its lists of orders and positions.
 */
public final class TradeServer {
    private final Market market;
    public final JSONArray accounts;
    private final ServerSocket server;

    public TradeServer(Market market, String accountsJson, int port) throws IOException, JSONException {
        this.market = market;
        this.accounts = new JSONArray(accountsJson);
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int port() {
        return server.getLocalPort();
    }

    public void start() {
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Thread session = new Thread(new Session(socket), "trade-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "trade-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** One client's connection. */
    private final class Session implements Runnable {
        private final Socket socket;
        private OutputStream out;
        private JSONObject account;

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
                    switch (line.substring(0, tab)) {
                        case "1|1":
                            logIn(fields);
                            break;
                        case "1|4":
                            changePassword(fields);
                            break;
                        case "1|5":
                            checkCode(fields);
                            break;
                        case "1|2":
                            return;
                    }
                }
            } catch (IOException | JSONException e) {
                // the client went away, or the accounts file is malformed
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
            } else {
                answer.put("status", "0");
                account = found;
            }
            send("1|1", answer);
            if (account != null) {
                sendAccount();
            }
        }

        /** A new password (npwd) for the logged-in account, if the old one (opwd) is right. */
        private void changePassword(Map<String, String> fields) throws IOException, JSONException {
            Map<String, String> answer = new LinkedHashMap<String, String>();
            synchronized (accounts) {
                boolean right = account != null && account.getString("password").equals(fields.get("opwd"));
                if (right) {
                    account.put("password", fields.get("npwd"));
                }
                answer.put("status", right ? "0" : "1");
            }
            send("1|4", answer);
        }

        /** A two-factor code: no account here asks for one, so there is none pending to match. */
        private void checkCode(Map<String, String> fields) throws IOException, JSONException {
            Map<String, String> answer = new LinkedHashMap<String, String>();
            answer.put("status", "1");
            send("1|5", answer);
        }

        /** The account snapshot, then its (empty) lists: working and pending orders, positions, orders. */
        private void sendAccount() throws IOException, JSONException {
            String balance = String.format(java.util.Locale.ROOT, "%.2f", account.getDouble("balance"));
            Map<String, String> snapshot = new LinkedHashMap<String, String>();
            snapshot.put("NOC", "1");
            snapshot.put("_is1", "1");
            snapshot.put("ac1", account.getString("account"));
            snapshot.put("sc1", account.getString("currency"));
            snapshot.put("gc1", account.getString("group"));
            snapshot.put("hedged1", "0");
            snapshot.put("bl1", balance);
            snapshot.put("pe1", balance);
            snapshot.put("net1", "0");
            snapshot.put("type1", "1");
            snapshot.put("npm1", "0");
            snapshot.put("hpm1", "0");
            snapshot.put("pbl1", balance);
            snapshot.put("sbl1", balance);
            snapshot.put("lastbl1", balance);
            snapshot.put("daypl1", "0");
            snapshot.put("fser1", "1");
            snapshot.put("famalert1", "100");
            snapshot.put("famcall1", "50");
            snapshot.put("famcut1", "30");
            snapshot.put("mll1", "0.1");
            snapshot.put("mliu1", "100");
            snapshot.put("cr1", "0");
            snapshot.put("ddelay1", "0");
            snapshot.put("balin1", "0");
            snapshot.put("abalin1", "0");
            snapshot.put("cl1", "0");
            snapshot.put("im1", "0");
            snapshot.put("leverage1", "100");
            send("2|51", snapshot);
            for (String list : new String[] { "3|1", "3|4", "3|6", "3|7" }) {
                Map<String, String> empty = new LinkedHashMap<String, String>();
                empty.put("status", "4");
                empty.put("noitem", "0");
                send(list, empty);
            }
            Map<String, String> time = new LinkedHashMap<String, String>();
            time.put("servertime", String.valueOf(System.currentTimeMillis()));
            send("1|3", time);
        }

        private void send(String type, Map<String, String> fields) throws IOException {
            synchronized (this) {
                out.write((type + "\t" + Frames.body(fields) + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
    }
}
