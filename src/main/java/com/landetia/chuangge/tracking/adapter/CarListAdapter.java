/*
 * Backs an expandable list of cars grouped under headings: groupNames holds the heading for each
 * group and members holds, at the same index, that group's cars. Group rows show the heading, and
 * child rows show a car's brand, number and status text. Each holder stores itself as its view's
 * tag in its constructor. That is why getGroupView and getChildView can create one without keeping
 * the reference and later read it back with getTag.
 */
package com.landetia.chuangge.tracking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.bean.CarMember;

import java.util.List;

public class CarListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groupNames;
    /**
     * Must have one inner list per entry in groupNames; getChildrenCount and getMember index it by
     * group position, so a shorter list throws IndexOutOfBoundsException.
     */
    private List<List<CarMember>> members;

    public CarListAdapter(Context context, List<String> groupNames, List<List<CarMember>> members) {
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
        // Child ids repeat across groups, e.g. the first car of every group has id 0; hasStableIds
        // returning false tells the list not to treat ids as lasting keys.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing a null root means the layout parameters of the inflated root are not
            // resolved against a parent.
            convertView = View.inflate(context, R.layout.item_car_list_group, null);
            new GroupHolder(convertView);
        }
        GroupHolder holder = (GroupHolder) convertView.getTag();
        holder.groupName.setText(getGroupName(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_car_list_member, null);
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Each setText looks the member up again by its two positions; all three lookups return
        // the same list element.
        holder.carBrand.setText(getMember(groupPosition, childPosition).getBrand());
        holder.carNum.setText(getMember(groupPosition, childPosition).getNumber());
        holder.statusStr.setText(getMember(groupPosition, childPosition).getStatus());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public String getGroupName(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    public CarMember getMember(int groupPosition, int childPosition) {
        return members.get(groupPosition).get(childPosition);
    }

    static class GroupHolder {
        @Bind(R.id.group_name)
        TextView groupName;

        GroupHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }

    static class ViewHolder {
        @Bind(R.id.status_pic)
        ImageView statusPic;
        @Bind(R.id.car_brand)
        TextView carBrand;
        @Bind(R.id.car_num)
        TextView carNum;
        @Bind(R.id.status_str)
        TextView statusStr;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
