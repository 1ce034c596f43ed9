package app.listing;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.support.EmptyTextMarker;
import app.support.InvisibleMarker;
import app.support.NumberUtils;

/**
 * Base adapter mapping a ListView to a HashMap, with the rows sorted by key
 */
public abstract class KeyedListAdapter <K, T> extends BaseAdapter {

    public Context context = null;
    public HashMap<K, T> items = null;
    public final ArrayList<K> keys = new ArrayList<K>();
    public final LayoutInflater inflater;

    public KeyedListAdapter(Context context, HashMap<K, T> items) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        setItems(items);
    }

    /**
     * Replaces the backing map and rebuilds the key list under the keys lock, so getView never
     * reads a half-built list. A failure, such as a null map or keys that are not mutually
     * Comparable, is only printed. The list then keeps whatever keys were added before it.
     */
    public final void setItems(HashMap<K, T> items) {
        synchronized (keys) {
            try {
                this.items = items;
                keys.clear();
                keys.addAll(items.keySet());
                ArrayList<K> sortedKeys = keys;
                // Runs after the keys are copied but before they are sorted, so subclasses see
                // them in map iteration order.
                onItemsChanged();
                // A null comparator sorts by natural order, e.g. Integer keys 7, 2, 5 become rows
                // 2, 5, 7.
                Collections.sort(sortedKeys, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public abstract void onItemsChanged();

    @Override
    public final int getCount() {
        return keys.size();
    }

    @Override
    public final T getItem(int position) {
        // The position indexes the sorted key list, not the map.
        return items.get(keys.get(position));
    }

    @Override
    public final long getItemId(int position) {
        // Ids are row positions, so they shift when a key sorts in ahead of a row.
        return position;
    }

    /**
     * Gets the text to be set for a given view
     *
     * @param index index in the array returned by getViewIds
     * @param item  item corresponding to the view
     * @return the text
     */
    public abstract String getText(int index, Object item);

    /**
     * Gets the id of the layout for each of the entry Note that this is
     * different from the layout for the whole listview. This layout is used for
     * each entry and will be the same for each entry in a list while the list
     * view's layout defines the whole list itself.
     *
     * @return the layout id
     */
    public abstract int getLayoutId();

    /**
     * Gets the ids of the views to be updated. Each id represents the
     * corresponding view in the layout to be updated with the text.
     *
     * @return the view Ids
     */
    public abstract int[][] getViewIds();

    /**
     * Fills every id from getViewIds using a running index counted across all the inner arrays.
     * E.g. for {{a}, {b, c}}, a gets index 0, b gets 1 and c gets 2.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        synchronized (keys) {
        View view = null;
        if (keys.size() > 0) {
            view = convertView;
            if (view == null) {
                view = inflater.inflate(getLayoutId(), null);
            }

            int index = 0;
            int[][] viewIds = getViewIds();
            T t = items.get(keys.get(position));
            // The tag holds the row's key; the click listeners read it back to open the item.
            view.setTag(keys.get(position));

            for (int[] ids : viewIds) {
                for (int viewId : ids) {

                    // Each view is filled in its own try, so one failing view is logged and the
                    // rest of the row is still filled.
                    try {
                        Object o = getText(index++, t);

                        // An id of -1 skips its slot but still uses up its index.
                        if (o instanceof String && viewId != -1) {
                            TextView tv = ((TextView) view.findViewById(viewId));
                            tv.setText((String) o);
                        }

                        if (o instanceof Drawable && viewId != -1) {
                            Drawable db = (Drawable) o;
                            if (db != null) {
                                ImageView iv = ((ImageView) view.findViewById(viewId));
                                iv.setImageDrawable(db);
                            }
                        }

                        if (o instanceof InvisibleMarker && viewId != -1) {
                            ToggleButton tv = ((ToggleButton) view.findViewById(viewId));
                            tv.setVisibility(View.INVISIBLE);
                        }

                        if (o instanceof EmptyTextMarker && viewId != -1) {
                            TextView tv = ((TextView) view.findViewById(viewId));
                            tv.setText(null);
                            tv.setTextColor(context.getResources().getColor(0));
                        }

                        // A false value hides the view with INVISIBLE, so it still takes up layout
                        // space.
                        if (o instanceof Boolean && viewId != -1) {
                            boolean show = (Boolean) o;
                            View v = view.findViewById(viewId);
                            v.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                        }

                        if (o instanceof Integer && viewId != -1) {
                            Integer i = (Integer) o;
                            if (i != null) {
                                ImageView iv = ((ImageView) view.findViewById(viewId));
                                iv.setImageBitmap(NumberUtils.loadBitmap(context.getResources(), i));
                            }
                        }

                        view.findViewById(viewId);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        } else {
            // With no keys the row is returned unfilled.
            view = convertView;
            if (view == null) {
                view = inflater.inflate(getLayoutId(), null);
            }
        }
        return view;
        }
    }

}
