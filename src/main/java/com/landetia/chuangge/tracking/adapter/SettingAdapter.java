/*
 * Renders settings rows from SetItem titles and subtitles and ties one row to a stored preference.
 * The row at position 2 shows a check box whose state is read from and written to the "poi_switch"
 * flag in the "login_state" preferences file, defaulting to true. Every other row shows an arrow
 * image instead. Holders store themselves as the view's tag in their constructor, so getView reads
 * them back with getTag.
 */
package com.landetia.chuangge.tracking.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.bean.SetItem;

import java.util.List;

public class SettingAdapter extends BaseAdapter {

    private Context context;
    private List<SetItem> items;

    private SharedPreferences preferences;

    public SettingAdapter(Context context, List<SetItem> items) {
        this.context = context;
        this.items = items;
        // Opened once here and shared by every bind and by the check box listener.
        preferences = this.context.getSharedPreferences("login_state", Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getSetItem(position);
    }

    public SetItem getSetItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_setting, null);
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mSetTitle.setText(getSetItem(position).getTitle());
        holder.mSetSubtitle.setText(getSetItem(position).getSubtitle());
        // Position 2 is fixed in code, so reordering the items list moves the switch onto a
        // different setting.
        if (position == 2) {
            // The stored value is applied before the listener below is replaced, so on a recycled
            // row a listener left from an earlier bind sees this change and writes the same value
            // back.
            holder.mSetSwitch.setChecked(preferences.getBoolean("poi_switch", true));
            holder.mSetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("poi_switch", isChecked);
                    // apply updates the in-memory value at once and writes to disk in the
                    // background, so toggling does not wait on storage.
                    editor.apply();
                }
            });
            holder.mSetSwitch.setVisibility(View.VISIBLE);
            holder.mSetRight.setVisibility(View.GONE);
        } else {
            // Both visibilities are set in each branch because a recycled view may come from the
            // other kind of row.
            holder.mSetSwitch.setVisibility(View.GONE);
            holder.mSetRight.setVisibility(View.VISIBLE);
        }
        // Only rows at index 5 and above hide their subtitle; rows 0 to 4 show it, also in a view
        // recycled from a later row.
        if (position > 4) {
            holder.mSetSubtitle.setVisibility(View.GONE);
        } else {
            holder.mSetSubtitle.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.set_title)
        TextView mSetTitle;
        @Bind(R.id.set_subtitle)
        TextView mSetSubtitle;
        @Bind(R.id.set_switch)
        CheckBox mSetSwitch;
        @Bind(R.id.set_right)
        ImageView mSetRight;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }
    }
}
