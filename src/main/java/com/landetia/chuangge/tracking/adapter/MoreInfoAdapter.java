/*
 * Binds a list of string-keyed maps to rows of a single layout. Each row reads the map's "title"
 * value as its text and its "icon" value as a drawable resource id. The first row swaps its map
 * title for the title given to the constructor. Recycled rows keep their ViewHolder as a tag,
 * which the holder's constructor sets.
 */
package com.landetia.chuangge.tracking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetia.chuangge.tracking.R;

import java.util.HashMap;
import java.util.List;

/**
 * 更多信息列表控件的适配器
 */

public class MoreInfoAdapter extends BaseAdapter {

    private Context context;
    //私有数据,需要一个构造函数来完成
    private List<HashMap<String, Object>> items;
    private String title;

    public MoreInfoAdapter(Context context, List<HashMap<String, Object>> items, String title) {
        this.context = context;
        this.items = items;
        this.title = title;
    }

    public HashMap<String, Object> getInfo(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getInfo(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id equals the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_more_info, null);
            new ViewHolder(convertView);
        }
        // 这里根据的是内部类来进行信息显示的
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The bottom text line is hidden on every row, so only the top line and the icon show.
        holder.bottomView.setVisibility(View.GONE);
        HashMap<String, Object> info = getInfo(position);
        // Both keys must be present in every map, because a missing key gives null and toString
        // then throws. The icon value's string form must parse as an int; for example, an Integer
        // resource id stored directly parses back to the same id.
        holder.topView.setText(info.get("title").toString());
        holder.iconView.setImageResource(Integer.parseInt(info.get("icon").toString()));
        // Row 0 replaces its map title with the constructor title and takes the menu background;
        // other rows, also in a view recycled from row 0, have none.
        if (position == 0) {
            holder.topView.setText(title);
            convertView.setBackgroundResource(R.drawable.bg_menu);
        } else {
            convertView.setBackgroundResource(0);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView iconView;
        private TextView topView;
        private TextView bottomView;

        public ViewHolder(View convertView) {
            this.iconView = (ImageView) convertView.findViewById(R.id.title_icon);
            this.topView = (TextView) convertView.findViewById(R.id.title_top);
            this.bottomView = (TextView) convertView.findViewById(R.id.title_bottom);
            convertView.setTag(this);
        }
    }
}
