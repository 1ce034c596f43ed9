/*
 * Backs an ExpandableListView with a keyed map: the subclass's buildGroups splits the keys into
 * GroupItem entries, and the child getters resolve a group and child position to a key and then to
 * its value in the map. The groups list also serves as the lock for building the groups and for
 * subclass view code.
 */
package app.listing;

import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import com.lannevio.android.app.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base Class for grouped expandable ListView
 */
public abstract class GroupedExpandableAdapter<K, T> extends BaseExpandableListAdapter {
    public final ArrayList<GroupItem> groups = new ArrayList<GroupItem>();
    public HashMap<K, T> items;
    public final LayoutInflater inflater;

    public GroupedExpandableAdapter(BaseActivity context, HashMap<K, T> items) {
        super();
        this.items = items;
        inflater = (LayoutInflater)  context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        synchronized (groups) {
            this.items = items;
            groups.clear();
            // buildGroups runs inside the superclass constructor, before any subclass field
            // initializers, so an implementation must rely only on its arguments.
            buildGroups(items, groups);
        }
    }

    public abstract void buildGroups(HashMap<K, T> items, ArrayList<GroupItem> groups);

    public final class GroupItem {
        public final ArrayList<K> childIds = new ArrayList<K>();
        public String nameEn;
        public String nameZh;
        public String nameCn;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        GroupItem gi = groups.get(groupPosition);
        return items.get(gi.childIds.get(childPosition));
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Group 2, child 5 gives 2005; ids stay distinct only while every group has fewer than
        // 1000 children.
        return groupPosition * 1000 + childPosition;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        // A group position past the end yields 0 instead of an IndexOutOfBoundsException.
        return groupPosition < getGroupCount() ? groups.get(groupPosition).childIds.size() : 0;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


}
