/*
 * Binds SetItem objects to settings rows that show a title, a subtitle and a right arrow, and
 * passes checkbox toggles to a SwitchListener, which receives the row's title. Every getView call
 * shows the arrow, hides the checkbox, and installs a new checked-change listener that holds the
 * current row's title. Holders attach themselves to their views as tags when they are created.
 */
package com.landetia.chuangge.tracking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.bean.SetItem;

import java.util.List;

public class SetItemAdapter extends BaseAdapter {


    private Context context;

    private List<SetItem> items;

    /**
     * Called from every row's checkbox with no null check, so it must be non-null before any
     * checkbox changes.
     */
    private SwitchListener listener;

    public SetItemAdapter(Context context, List<SetItem> items, SwitchListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public SetItem getSetItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSetItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_device_set, null);
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        SetItem item = getSetItem(position);
        // The title is final so that the anonymous listener below can capture it.
        final String title = item.getTitle();
        holder.titleView.setText(title);
        holder.subtitleView.setText(item.getSubtitle());
        //标准视图,显示右边的箭头
        holder.rightIcon.setVisibility(View.VISIBLE);
        holder.switchView.setVisibility(View.GONE);
        // The listener is replaced on every bind because views are recycled; if it were kept, a
        // reused row would report the title of the row that first used that view. It fires on any
        // change of checked state, whether that change comes from a tap or from code.
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onSwitchChanged(title, isChecked);
            }
        });
        return convertView;
    }

    /**
     * Callers identify the setting by its title, not its position, so two items with the same
     * title cannot be told apart here.
     */
    public interface SwitchListener {
        void onSwitchChanged(String title, boolean on);
    }

    class ViewHolder {

        private TextView titleView;
        private TextView subtitleView;
        private CheckBox switchView;
        private ImageView rightIcon;

        public ViewHolder(View convertView) {
            this.titleView = (TextView) convertView.findViewById(R.id.device_set_title);
            this.subtitleView = (TextView) convertView.findViewById(R.id.device_set_subtitle);
            this.switchView = (CheckBox) convertView.findViewById(R.id.device_set_switch);
            this.rightIcon = (ImageView) convertView.findViewById(R.id.device_set_right);
            convertView.setTag(this);
        }
    }
}
