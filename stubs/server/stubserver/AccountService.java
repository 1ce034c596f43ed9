package stubserver;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.ReplacementServer.html;
import static stubserver.ReplacementServer.query;
import static stubserver.ReplacementServer.reply;

/**
 * Stand-in for the broker's account service, part of the replacement server: forgotten passwords
 * and demo accounts, on the accounts the trade server checks log-ins against (the same JSONArray,
 * so a new password or a new account counts at the next log-in). A user id may carry its report
 * group as a prefix ("G1_demo01"). Mail it would send (new passwords) goes to the outbox.
 *
 * - /mobile_service/forgotPassword?ptype=DEMO|PRODUCTION&id=ID&email=EMAIL: "0" when the account
 *   and its email match (a new password is mailed), "1" when not.
 * - /mobile_service/register?id=ID&email=EMAIL: opens a demo account, "0"; "1" the user id is
 *   taken, "2" the email is; "3" the id or email is not valid. Its password is mailed.
 * - /mobile_service/demoRegistration?lang=EN|SC|TC: the registration page; with id and email it
 *   opens the account as register does and shows the outcome.
 */
public final class AccountService {
    private static final String LETTERS = "abcdefghijkmnpqrstuvwxyz23456789";

    private final JSONArray accounts;
    private final SecureRandom random = new SecureRandom();
    /** The mail sent: "to|text". */
    public final List<String> outbox = new ArrayList<String>();

    public AccountService(JSONArray accounts) {
        this.accounts = accounts;
    }

    /** Serves the account requests on http, for these accounts. */
    public static AccountService register(HttpServer http, JSONArray accounts) {
        AccountService service = new AccountService(accounts);
        http.createContext("/mobile_service/forgotPassword", exchange -> reply(exchange, 200, "text/plain", service.forgotPassword(query(exchange))));
        http.createContext("/mobile_service/register", exchange -> reply(exchange, 200, "text/plain", service.register(query(exchange))));
        http.createContext("/mobile_service/demoRegistration", exchange -> reply(exchange, 200, "text/html", service.registrationPage(query(exchange))));
        return service;
    }

    /** A new password for the account of this platform, id and email. */
    public String forgotPassword(Map<String, String> query) {
        synchronized (accounts) {
            JSONObject account = find(query.get("id"), query.get("ptype"));
            String email = query.get("email");
            if (account == null || email == null || !email.equalsIgnoreCase(account.optString("email"))) {
                return "1";
            }
            String password = newPassword();
            set(account, "password", password);
            mail(email, "Your new password for " + account.optString("login") + " is " + password + ".");
            return "0";
        }
    }

    /** Opens a demo account for the id and email. */
    public String register(Map<String, String> query) {
        String id = query.get("id");
        String email = query.get("email");
        if (id == null || email == null || !email.matches("[^@\\s]+@[^@\\s]+")) {
            return "3";
        }
        synchronized (accounts) {
            String group = null;
            String login = id;
            JSONObject template = null;
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.optJSONObject(i);
                if (id.startsWith(account.optString("group") + "_")) {
                    group = account.optString("group");
                    login = id.substring(group.length() + 1);
                }
                if (template == null && "DEMO".equals(account.optString("platform"))) {
                    template = account;
                }
            }
            if (!login.matches("[A-Za-z0-9]{3,20}") || template == null) {
                return "3";
            }
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.optJSONObject(i);
                if (account.optString("login").equalsIgnoreCase(login)) {
                    return "1";
                }
                if (email.equalsIgnoreCase(account.optString("email"))) {
                    return "2";
                }
            }
            String password = newPassword();
            JSONObject account = new JSONObject();
            set(account, "login", login);
            set(account, "password", password);
            set(account, "account", "D" + (10001 + accounts.length()));
            set(account, "group", group != null ? group : template.optString("group"));
            set(account, "platform", "DEMO");
            set(account, "balance", template.optDouble("balance"));
            set(account, "currency", template.optString("currency"));
            set(account, "email", email);
            accounts.put(account);
            mail(email, "Your demo account " + login + " is open. Its password is " + password + ".");
            return "0";
        }
    }

    /** The registration form, or with id and email the outcome of opening the account. */
    public String registrationPage(Map<String, String> query) {
        StringBuilder page = new StringBuilder("<html><body><h2>Open a demo account</h2>");
        if (query.containsKey("id")) {
            String code = register(query);
            if ("0".equals(code)) {
                return page.append("<p>Your demo account ").append(html(query.get("id"))).append(" is open. Its password has been sent to ")
                        .append(html(query.get("email"))).append(".</p></body></html>").toString();
            }
            page.append("<p>").append("1".equals(code) ? "This user ID is already in use." : "2".equals(code) ? "This email is already in use." : "Please enter a user ID (3 to 20 letters or digits) and an email.").append("</p>");
        }
        return page.append("<form method=\"get\" action=\"/mobile_service/demoRegistration\">")
                .append("<input type=\"hidden\" name=\"lang\" value=\"").append(html(query.getOrDefault("lang", "EN"))).append("\">")
                .append("<p>User ID <input name=\"id\"></p><p>Email <input name=\"email\"></p>")
                .append("<p><input type=\"submit\" value=\"Open account\"></p></form></body></html>").toString();
    }

    /** The account of this platform whose login, or report group and login, is the id. */
    private JSONObject find(String id, String platform) {
        for (int i = 0; id != null && i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            String login = account.optString("login");
            if (account.optString("platform").equals(platform)
                    && (id.equals(login) || id.equals(account.optString("group") + "_" + login))) {
                return account;
            }
        }
        return null;
    }

    private static void set(JSONObject account, String key, Object value) {
        try {
            account.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    private String newPassword() {
        StringBuilder password = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            password.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
        }
        return password.toString();
    }

    private void mail(String to, String text) {
        synchronized (outbox) {
            outbox.add(to + "|" + text);
        }
        System.out.println("Mail to " + to + ": " + text);
    }
}
