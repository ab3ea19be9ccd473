/*
 * Feeds an expandable list whose group headers and child rows are plain text. Group labels come
 * from a list indexed by position, and each group's rows come from a map keyed by that position as
 * an Integer, so getChild and getChildrenCount read the same entry. setData swaps both collections
 * and redraws the list. getGroupView and getChildView reuse convertView when one is given and
 * otherwise inflate a layout; either way they reset only the text and, for headers, the arrow
 * icon.
 */
package app.itemlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeno.nfctasks.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Expandable list of String group headers, each with the String rows stored under its position in
 * children.
 */
public class GroupedAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList groups;
    private HashMap children;

    /**
     * Both collections are kept by reference. Later changes the caller makes through its own
     * references show up only after notifyDataSetChanged or setData.
     */
    public GroupedAdapter(Context context, ArrayList groupItems, HashMap listItems) {
        this.context = context;
        this.groups = groupItems;
        this.children = listItems;
    }

    public void setData(ArrayList groupItems, HashMap listItems) {
        this.groups = groupItems;
        this.children = listItems;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int parent, int child) {
        // Children are looked up by the group's position; a group with no entry yields null
        // here and 0 from getChildrenCount.
        ArrayList chList = (ArrayList) children.get(parent);
        if (chList != null) {
            return chList.get(child);
        }
        return null;
    }

    @Override
    public long getChildId(int parent, int child) {
        // Ids repeat across groups, since child 0 of every group gets id 0; hasStableIds returning
        // false allows this.
        return child;
    }

    @Override
    public View getChildView(int parent, int child, boolean isLastChild, View convertView, ViewGroup viewgroup) {
        // Child values must be Strings or this cast throws; a group missing from the map gives
        // null here.
        final String text = (String) getChild(parent, child);
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null)
                v = inflater.inflate(R.layout.listgroup_item, viewgroup, false);
        }
        if (v != null) {
            TextView tv = (TextView) v.findViewById(R.id.textview_list_item);
            tv.setText(text);
        }
        return v;
    }

    @Override
    public int getChildrenCount(int parent) {
        ArrayList chList = (ArrayList) children.get(parent);
        if (chList != null) {
            return chList.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int parent) {
        return groups.get(parent);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int childPosition) {
        // The group's position doubles as its id.
        return childPosition;
    }

    @Override
    public View getGroupView(int parent, boolean isExpanded, View convertView, ViewGroup viewgroup) {
        final String groupName = (String) getGroup(parent);
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null)
                v = inflater.inflate(R.layout.listgroup_header, viewgroup, false);
        }
        if (v != null) {
            TextView tv = (TextView) v.findViewById(R.id.textview_list_header);
            ImageView iv = (ImageView) v.findViewById(R.id.imageview_list_header);
            tv.setText(groupName);
            // This is set on every bind because a recycled header may have belonged to a group in
            // the other state.
            iv.setImageResource((isExpanded) ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
        }
        return v;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
