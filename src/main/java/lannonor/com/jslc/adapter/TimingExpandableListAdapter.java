/*
 * Feeds an ExpandableListView with group titles from groupList and, under each group, title/value
 * rows from childMap keyed by group position. The group count comes from the list, while child
 * counts and rows are looked up in the map by the same position. The map's keys must therefore
 * match the list's indexes. Rows are for display only.
 */
package lannonor.com.jslc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import lannonor.com.jslc.R;
import lannonor.com.jslc.bean.ChildItem;

/**
 * Groups of title/value rows; the children of group i are childMap.get(i).
 */
public class TimingExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> groupList;
    private Map<Integer, List<ChildItem>> childMap;

    public TimingExpandableListAdapter(Context context, List<String> groupList, Map<Integer, List<ChildItem>> childMap) {
        this.context = context;
        this.groupList = groupList;
        this.childMap = childMap;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no map entry reports zero children, so the list never asks getChild or
        // getChildView for it.
        List<ChildItem> children = childMap.get(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childMap.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are the positions themselves, so child ids repeat across groups.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A non-null convertView is a recycled row; only its text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_timing_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_text)).setText(groupList.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_timing_child, parent, false);
        }
        // The int position is boxed to an Integer key, matching the map's key type.
        ChildItem item = childMap.get(groupPosition).get(childPosition);
        ((TextView) convertView.findViewById(R.id.child_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.child_value)).setText(item.getValue());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so tapping a row does nothing.
        return false;
    }
}
