package app.listing;

import android.os.Bundle;
import android.util.Xml;
import android.view.View;

import com.lannevio.android.app.AppSettings;
import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.MobileTraderApplication;
import com.lannevio.android.app.R;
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

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import state.AppState;

/**
 * Loads one kind of content from the content server (MobileTraderApplication.contentServletUrl,
 * "?type=" + kind) into AppState, then refreshes the screen that asked for it. The server's host
 * name is mapped to this machine by AppSettings.servers. The answer is XML: one element per item,
 * named as the kind, whose attributes and child elements fill the item's fields of the same name.
 */
public final class ContentLoader implements Runnable {
    public static final String NEWS = "news";
    public static final String NEWS_CONTENT = "newscontent";
    public static final String HOUR_PRODUCT = "hourproduct";
    public static final String MASTER = "master";
    public static final String STRATEGY = "strategy";
    public static final String ECONOMIC_DATA = "economicdata";

    public final BaseActivity activity;
    public final String kind;

    public ContentLoader(BaseActivity activity, String kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /** Shows the screen's loading view (R.id.flLoading) and loads kind on a thread of its own. */
    public static void start(BaseActivity activity, String kind) {
        activity.findViewById(R.id.flLoading).setVisibility(View.VISIBLE);
        new Thread(new ContentLoader(activity, kind)).start();
    }

    /** The content servlet's URL for kind, with its host mapped by AppSettings.servers. */
    public static URL getUrl(String kind) throws Exception {
        URI uri = URI.create(MobileTraderApplication.contentServletUrl);
        String address = AppSettings.servers.getProperty(uri.getHost(), uri.getHost() + ":" + uri.getPort());
        return new URL(uri.getScheme() + "://" + address + uri.getPath() + "?type=" + kind);
    }

    @Override
    public void run() {
        Runnable store;
        try {
            HttpURLConnection connection = (HttpURLConnection) getUrl(kind).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                store = read(in, activity.app.appState);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            store = null;
        }
        final Runnable update = store;
        // AppState is changed on the UI thread only, where the screens read it.
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            activity.findViewById(R.id.flLoading).setVisibility(View.GONE);
            if (update != null) {
                update.run();
                activity.refreshData();
            } else {
                Bundle data = new Bundle();
                data.putString("MESSAGE", activity.getString(R.string.msg_content_error));
                activity.sendStateWithData(42, data);
            }
        });
    }

    /** Parses the answer; the result puts it into state. */
    public Runnable read(InputStream in, AppState state) throws Exception {
        switch (kind) {
            case NEWS: {
                HashMap<Integer, News> items = byPosition(readItems(in, News.class));
                return () -> state.newsItems = items;
            }
            case NEWS_CONTENT: {
                Newscontents contents = new Newscontents(readItems(in, Newscontent.class));
                HashMap<Integer, Newscontent> items = byPosition(contents.getNewsContentList());
                return () -> {
                    state.newsContents = contents;
                    state.newsContentList = items;
                };
            }
            case HOUR_PRODUCT: {
                Hourproducts products = new Hourproducts(readItems(in, Hourproduct.class));
                return () -> state.hourProducts = products;
            }
            case MASTER: {
                Masters masters = new Masters(readItems(in, Master.class));
                // One page per master, in the order their first articles come.
                LinkedHashMap<String, List<Master>> groups = new LinkedHashMap<String, List<Master>>();
                for (Master master : masters.getMasterList()) {
                    if (!groups.containsKey(master.getMasternameEN())) {
                        groups.put(master.getMasternameEN(), new ArrayList<Master>());
                    }
                    groups.get(master.getMasternameEN()).add(master);
                }
                return () -> {
                    state.masters = masters;
                    state.masterGroups = new ArrayList<List<Master>>(groups.values());
                };
            }
            case STRATEGY: {
                ArrayList<Strategy> list = readItems(in, Strategy.class);
                Collections.sort(list, StrategiesHK::a);
                StrategiesHK strategies = new StrategiesHK(list);
                // One page per issue day ("yyyy-MM-dd" of issueDate), the newest first.
                LinkedHashMap<String, List<Strategy>> groups = new LinkedHashMap<String, List<Strategy>>();
                for (Strategy strategy : list) {
                    String day = strategy.issueDate.split(" ")[0];
                    if (!groups.containsKey(day)) {
                        groups.put(day, new ArrayList<Strategy>());
                    }
                    groups.get(day).add(strategy);
                }
                return () -> {
                    state.strategies = strategies;
                    state.strategyGroups = new ArrayList<List<Strategy>>(groups.values());
                };
            }
            case ECONOMIC_DATA: {
                HashMap<Integer, Economicdata> items = byPosition(readItems(in, Economicdata.class));
                return () -> state.economicData = items;
            }
            default:
                throw new IllegalArgumentException(kind);
        }
    }

    /** The elements named kind, each as a new type whose public String fields take the element's attributes and child elements of the same name. */
    public <T> ArrayList<T> readItems(InputStream in, Class<T> type) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        ArrayList<T> items = new ArrayList<T>();
        T item = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals(kind)) {
                item = type.newInstance();
                items.add(item);
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    setField(item, parser.getAttributeName(i), parser.getAttributeValue(i));
                }
            } else if (item != null) {
                setField(item, parser.getName(), parser.nextText());
            }
        }
        return items;
    }

    /** Sets the field name of item; a name the item has no field for is skipped. */
    public static void setField(Object item, String name, String value) throws IllegalAccessException {
        try {
            item.getClass().getField(name).set(item, value);
        } catch (NoSuchFieldException e) {
            // Not one of the item's fields.
        }
    }

    /** Position in the list -> item: the rows of a listing and the key its detail page opens. */
    public static <T> HashMap<Integer, T> byPosition(List<T> list) {
        HashMap<Integer, T> map = new HashMap<Integer, T>();
        for (int i = 0; i < list.size(); i++) {
            map.put(i, list.get(i));
        }
        return map;
    }
}
