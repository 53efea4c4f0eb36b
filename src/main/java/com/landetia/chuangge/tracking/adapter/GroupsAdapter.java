/*
 * Shows a flat list of group names in which at most one row, the one at selectedPosition, is
 * painted light blue and every other row white.
 */
package com.landetia.chuangge.tracking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

import java.util.List;

public class GroupsAdapter extends BaseAdapter {

    private Context context;
    private List<String> groupNames;
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public GroupsAdapter(Context context, List<String> groupNames) {
        this.context = context;
        this.groupNames = groupNames;
    }

    @Override
    public int getCount() {
        return groupNames.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroupName(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the name list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_name, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.groupName.setText(getGroupName(position));
        // The background is set on every bind, not only for the highlighted row, so a recycled row
        // that was selected is reset to white.
        convertView.setBackgroundColor((selectedPosition == position)?
                context.getResources().getColor(R.color.light_blue):
                context.getResources().getColor(R.color.white));
        return convertView;
    }

    public String getGroupName(int position) {
        return groupNames.get(position);
    }

    /**
     * Only stores the index; rows change colour when the list next calls getView, e.g. after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    static class ViewHolder {
        @Bind(R.id.group_name)
        TextView groupName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
