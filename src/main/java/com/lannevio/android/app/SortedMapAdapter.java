package com.lannevio.android.app;

import android.content.Context;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * A list over a copy of a map: a row per key, the keys sorted in the order the subclass gives. The
 * copy and the keys are replaced together under the keys lock. It holds what a row's tap needs: the
 * app and the messengers to the service.
 */
public abstract class SortedMapAdapter<K, V> extends BaseAdapter {
    public HashMap<K, V> items = null;
    public final ArrayList<K> keys = new ArrayList<K>();
    public final LayoutInflater inflater;
    public final Context context;
    public final MobileTraderApplication app;
    public final Messenger messenger;
    public final Messenger replyMessenger;

    public SortedMapAdapter(Context context, Messenger messenger, Messenger replyMessenger) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.app = (MobileTraderApplication) context.getApplicationContext();
        this.messenger = messenger;
        this.replyMessenger = replyMessenger;
    }

    /** Takes a shallow copy of the map, its keys sorted by order. */
    public final void setRows(HashMap<K, V> map, Comparator<? super K> order) {
        synchronized (keys) {
            items = (HashMap<K, V>) map.clone();
            keys.clear();
            keys.addAll(items.keySet());
            Collections.sort(keys, order);
        }
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(keys.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
