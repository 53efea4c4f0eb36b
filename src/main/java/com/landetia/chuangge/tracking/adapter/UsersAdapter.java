/*
 * Lists users together with their car and tracking device, reusing the car member row layout. For
 * each position getView joins the user's full name and licence plate into one line and shows the
 * device serial number and the last GPS time. It also turns the GPS acc value into both a status
 * text and a status icon. Each call walks the nested user, car info, device and GPS objects, so
 * every one of them must be present.
 */
package com.landetia.chuangge.tracking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.bean.Users;

import java.util.List;

public class UsersAdapter extends BaseAdapter {

    private Context context;
    private List<Users.UserBean> users;

    public UsersAdapter(Context context, List<Users.UserBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public Users.UserBean getUser(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_car_list_member, null);
            ViewHolder vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        String name = getUser(position).getUser().getFullName();
        String number = getUser(position).getCarInfo().getLicense();
        // Name and plate share the brand field, separated by a single space.
        vh.mCarBrand.setText(name + " " + number);
        vh.mCarNum.setText(getUser(position).getDevice().getSerialNumber());

        String lastGpsAt = getUser(position).getDevice().getDeviceGps().getLastRealDate();
        vh.mLastGpsAt.setText(lastGpsAt);

        vh.mStatusStr.setText(getStatusText(getUser(position).getDevice().getDeviceGps().getAcc()));
        // acc is read a second time and follows the same rule as getStatusText: 0 gives the
        // offline icon and text, and any other value, e.g. 1, gives the online ones.
        vh.mStatusPic.setImageResource(getUser(position).getDevice().getDeviceGps().getAcc() == 0 ?
                R.drawable.car_offline : R.drawable.car_online);
        return convertView;
    }

    public String getStatusText(int acc) {
        // Only 0 counts as offline; negative values also show as online.
        return acc == 0 ? context.getString(R.string.offline) : context.getString(R.string.online);
    }

    static class ViewHolder {
        @Bind(R.id.status_pic)
        ImageView mStatusPic;
        @Bind(R.id.car_brand)
        TextView mCarBrand;
        @Bind(R.id.car_num)
        TextView mCarNum;
        @Bind(R.id.status_str)
        TextView mStatusStr;
        @Bind(R.id.last_gps_at)
        TextView mLastGpsAt;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
