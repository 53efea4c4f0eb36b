/*
 * Backs an expandable list of groups and their members, both plain strings: groupNames gives each
 * group heading and members gives, at the same index, the names listed under it. Group rows use
 * item_group_name and child rows use item_group_member. Each row has a holder that binds its
 * single TextView and stores itself as the view's tag in its constructor. getGroupView and
 * getChildView therefore create a holder only on a fresh inflate and read it back with getTag on
 * every call.
 */
package com.landetia.chuangge.tracking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

import java.util.List;

public class GroupAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groupNames;
    /**
     * Needs one inner list per group name, in the same order; members.get(groupPosition) in
     * getChildrenCount and getMember relies on that pairing.
     */
    private List<List<String>> members;

    public GroupAdapter(Context context, List<String> groupNames, List<List<String>> members) {
        this.context = context;
        this.groupNames = groupNames;
        this.members = members;
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return members.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupName(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getMember(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so they repeat across groups (child 0 of
        // groups 0 and 1 both get id 0), which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_name, null);
            new GroupHolder(convertView);
        }
        GroupHolder h = (GroupHolder) convertView.getTag();
        h.groupName.setText(getGroupName(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_member, null);
            new ItemHolder(convertView);
        }
        ItemHolder h = (ItemHolder) convertView.getTag();
        h.groupMember.setText(getMember(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public String getGroupName(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    public String getMember(int groupPosition, int childPosition) {
        return members.get(groupPosition).get(childPosition);
    }

    static class GroupHolder {
        @Bind(R.id.group_name)
        TextView groupName;

        GroupHolder(View view) {
            ButterKnife.bind(this, view);
            // Without this tag, getTag in getGroupView would return null for a view that was just
            // inflated there.
            view.setTag(this);
        }
    }

    static class ItemHolder {
        @Bind(R.id.group_member)
        TextView groupMember;

        ItemHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
