/*
 * Builds an expandable list of Strategy records grouped by their type_zh value. buildGroups runs
 * from the superclass constructor and makes one GroupItem per distinct type_zh, holding the keys
 * of its strategies. getGroupView then shows the group name and getChildView the strategy caption,
 * each in the language NumberUtils reports.
 */
package app.listing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevio.android.app.BaseActivity;
import com.lannevio.android.app.R;
import com.lannevio.android.hungkee.xml.Strategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.support.NumberUtils;

/**
 * Adapter for Strategy Listing, grouped by strategy type
 */
public final class StrategyAdapter extends GroupedExpandableAdapter<Integer, Strategy> {

    public StrategyAdapter(BaseActivity activity, HashMap<Integer, Strategy> items) {
        super(activity, items);
    }

    @Override
    public final void buildGroups(HashMap<Integer, Strategy> items, ArrayList<GroupItem> groups) {

        try {
            // Iterates a shallow copy of the map, so later changes to the caller's map do not
            // disturb this loop.
            HashMap<Integer, Strategy> map = (HashMap<Integer, Strategy>) items.clone();
            Set<Integer> keys = map.keySet();

            HashMap<String, GroupItem> tmpGroups = new HashMap<String, GroupItem>();

            // Groups and their children come out in HashMap iteration order, not sorted by key or
            // name.
            for (Integer key : keys) {
                Strategy v = map.get(key);
                String g = v.type_zh;

                if (tmpGroups.containsKey(g)) {
                    GroupItem gi = tmpGroups.get(g);
                    gi.childIds.add(key);
                } else {
                    // The first strategy seen for a type_zh supplies the group's English and
                    // simplified names; later ones with the same type_zh only add their key.
                    GroupItem i = new GroupItem();
                    i.nameZh = g;
                    i.nameEn = v.type_en;
                    i.nameCn = v.type_cn;
                    i.childIds.add(key);
                    groups.add(i);
                    tmpGroups.put(g, i);
                }
            }

            // Only the temporary map and copy are cleared; the GroupItem objects stay in groups.
            tmpGroups.clear();
            map.clear();

        } catch (Exception ex) {
            // On an exception the groups added so far remain and the rest are skipped.
            ex.printStackTrace();
        }

    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Locks on groups, the same lock the constructor holds while building them.
        synchronized (groups) {
            if (groups.size() > 0) {
                View view = convertView;

                if (view == null) {
                    view = inflater.inflate(R.layout.r_t6, null);
                }

                Strategy s = (Strategy) getChild(groupPosition, childPosition);
                if (NumberUtils.isSimplifiedChinese()) {
                    TextView tv = (TextView) view.findViewById(R.id.lb11);
                    // A null gold value leaves just the caption; otherwise gold and caption are
                    // joined by one space.
                    tv.setText((s.gold_cn == null ? "" : (s.gold_cn + " ")) + s.caption_cn);

                } else if (NumberUtils.isTraditionalChinese()) {
                    TextView tv = (TextView) view.findViewById(R.id.lb11);
                    tv.setText((s.gold_zh == null ? "" : (s.gold_zh + " ")) + s.caption_zh);
                } else {
                    TextView tv = (TextView) view.findViewById(R.id.lb11);
                    tv.setText((s.gold_en == null ? "" : (s.gold_en + " ")) + s.caption_en);
                }
                return view;
            }

            // With no groups the recycled view, which may be null, is returned unchanged.
            return convertView;
        }
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.h_t6, null);
        }

            if (NumberUtils.isTraditionalChinese()) {
                TextView tv = (TextView) view.findViewById(R.id.lbH11);
                tv.setText(((GroupItem) getGroup(groupPosition)).nameZh);
            } else if (NumberUtils.isSimplifiedChinese()) {
                TextView tv = (TextView) view.findViewById(R.id.lbH11);
                tv.setText(((GroupItem) getGroup(groupPosition)).nameCn);
            } else {
                TextView tv = (TextView) view.findViewById(R.id.lbH11);
                tv.setText(((GroupItem) getGroup(groupPosition)).nameEn);
            }

        view.setClickable(false);
        return view;
    }

}
