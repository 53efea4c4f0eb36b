/*
 * Binds a list of DeviceInfo objects to list rows with two layouts: position 0 uses the top
 * layout, which shows address, name and license, and every other position uses the normal layout,
 * which shows only the name. getView inflates a layout only when the list passes no recycled view.
 * Each holder constructor stores itself as the view's tag, and later binds read it back through
 * getTag. The list is kept by reference, so each call sees the caller's list as it is at that
 * moment.
 */
package com.landetia.chuangge.tracking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.bean.DeviceInfo;

import java.util.List;

/**
 * 消息页面适配器:用来显示设备列表
 */
public class DeviceAdapter extends BaseAdapter {

    private Context context;
    private List<DeviceInfo> devices;

    public DeviceAdapter(Context context, List<DeviceInfo> devices) {
        this.context = context;
        this.devices = devices;

    }

    public DeviceInfo getDevice(int position) {
        return devices.get(position);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an item if the list is reordered.
        return position;
    }

    //返回的数值是参数的不同，有利于后面的判断 回调的过程：先执行 getViewTypeCount—-》getItemViewType
    @Override
    public int getItemViewType(int position) {
        // Only the first row is type 0. Because getViewTypeCount reports two types, the list
        // recycles top and normal views in separate pools, so a convertView handed to getView
        // always matches the layout of its position's type.
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                convertView = View.inflate(context, R.layout.item_fragment_msg_top, null);
                // The holder is not stored here; its constructor attaches it with setTag, and the
                // casts below rely on that.
                new TopViewHolder(convertView);
            } else {
                convertView = View.inflate(context, R.layout.item_fragment_msg_normal, null);
                new NormalViewHolder(convertView);
            }
        }
        if (getItemViewType(position) == 0) {
            TopViewHolder holder = (TopViewHolder) convertView.getTag();
            // The background is set on every bind, not only at inflation, so the top row always
            // gets it.
            convertView.setBackgroundResource(R.drawable.bg_item_msg_top);
            DeviceInfo device = getDevice(position);
            holder.addressView.setText(device.getAddress());
            holder.nameView.setText(device.getName());
            holder.numView.setText(device.getLicense());
        } else {
            NormalViewHolder holder = (NormalViewHolder) convertView.getTag();
            DeviceInfo device = getDevice(position);
            holder.titleView.setText(device.getName());
            // In the normal layout only the title is filled; the content line is hidden for every
            // normal row.
            holder.contentView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class TopViewHolder {
        private ImageView updateIcon;
        private TextView nameView;
        private TextView numView;
        private TextView addressView;

        public TopViewHolder(View convertView) {
            this.updateIcon = (ImageView) convertView.findViewById(R.id.item_message_update);
            this.nameView = (TextView) convertView.findViewById(R.id.item_message_name);
            this.numView = (TextView) convertView.findViewById(R.id.item_message_num);
            this.addressView = (TextView) convertView.findViewById(R.id.item_message_address);
            convertView.setTag(this);
        }
    }

    class NormalViewHolder {
        private TextView titleView;
        private TextView contentView;
        private ImageView imageView;

        public NormalViewHolder(View convertView) {
            this.titleView = (TextView) convertView.findViewById(R.id.item_message_title);
            this.contentView = (TextView) convertView.findViewById(R.id.item_message_content);
            this.imageView = (ImageView) convertView.findViewById(R.id.item_message_img);
            convertView.setTag(this);
        }
    }

    @Override
    public int getViewTypeCount() {
        // This must cover every value getItemViewType returns (0 and 1), because the list uses
        // those values to pick a recycle pool.
        return 2;
    }

}
