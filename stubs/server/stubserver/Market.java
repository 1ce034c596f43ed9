package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server's market: the contracts of data/contracts.json with a price each that moves a random
 * step at every tick; bid is the price, ask the price plus the spread.
 */
public final class Market {
    /** One contract and its current prices. */
    public static final class Contract {
        public final String code, english, traditional, simplified, base, counter;
        public final int decimals, size;
        public final double spread, step;
        public double bid, high, low;
        public long time;

        Contract(JSONObject json) throws JSONException {
            code = json.getString("contract");
            english = json.getString("ename");
            traditional = json.getString("tcname");
            simplified = json.getString("scname");
            base = json.getString("curr1");
            counter = json.getString("curr2");
            decimals = json.getInt("dp");
            size = json.getInt("cs");
            spread = json.getDouble("spread");
            step = json.getDouble("step");
            bid = high = low = json.getDouble("price");
            time = System.currentTimeMillis();
        }

        public synchronized double bid() {
            return bid;
        }

        public synchronized double ask() {
            return round(bid + spread);
        }

        /** Price text with the contract's decimals. */
        public String text(double price) {
            return BigDecimal.valueOf(price).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        }

        double round(double price) {
            return BigDecimal.valueOf(price).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
        }

        synchronized void move(Random random) {
            bid = round(Math.max(step, bid + step * (random.nextInt(7) - 3)));
            high = Math.max(high, bid);
            low = Math.min(low, bid);
            time = System.currentTimeMillis();
        }
    }

    /** Told of every price move. */
    public interface Listener {
        void moved(Contract contract);
    }

    public final List<Contract> contracts = new ArrayList<Contract>();
    public final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final Random random = new Random();
    private Thread ticker;

    public Market(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) {
            contracts.add(new Contract(array.getJSONObject(i)));
        }
    }

    public Contract find(String code) {
        for (Contract contract : contracts) {
            if (contract.code.equals(code)) {
                return contract;
            }
        }
        return null;
    }

    /** Moves one contract's price every tickMs, in turn. */
    public void start(long tickMs) {
        ticker = new Thread(() -> {
            for (int i = 0; !Thread.currentThread().isInterrupted(); i++) {
                try {
                    Thread.sleep(tickMs);
                } catch (InterruptedException e) {
                    return;
                }
                Contract contract = contracts.get(i % contracts.size());
                contract.move(random);
                for (Listener listener : listeners) {
                    listener.moved(contract);
                }
            }
        }, "market");
        ticker.setDaemon(true);
        ticker.start();
    }

    public void stop() {
        if (ticker != null) {
            ticker.interrupt();
        }
    }
}
