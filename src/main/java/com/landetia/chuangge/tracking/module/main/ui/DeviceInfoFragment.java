/*
 * Shows details of the selected device as a three-row list. initData creates deviceInfos and its
 * adapter, reads the user_id and device_id that CarListActivity saves, and asks the presenter to
 * load details with the cached user beans. showDeviceInfo clears and refills the rows from a
 * UserInfo and saves the later of two timestamps under last_gps_at.
 */
package com.landetia.chuangge.tracking.module.main.ui;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.Bind;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.adapter.DeviceAdapter;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.base.BaseFragment;
import com.landetia.chuangge.tracking.base.BasePresenter;
import com.landetia.chuangge.tracking.bean.DeviceInfo;
import com.landetia.chuangge.tracking.bean.UserInfo;
import com.landetia.chuangge.tracking.module.main.presenter.DeviceInfoPresenter;
import com.landetia.chuangge.tracking.module.main.view.DeviceInfoView;
import com.landetia.chuangge.tracking.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

@ActivityFragmentInject(contentViewId = R.layout.fragment_message,toolbarTitle = R.string.message)
public class DeviceInfoFragment extends BaseFragment implements DeviceInfoView {

    private static final String TAG = DeviceInfoFragment.class.getSimpleName();
    private DeviceAdapter adapter;
    /**
     * Created in initData; showDeviceInfo clears it, so initData must run first.
     */
    private List<DeviceInfo> deviceInfos;
    @Bind(R.id.fragment_message_list)
    ListView mInfoListView;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void initViews() {

    }

    /**
     * Refills the adapter's list in place. Row one carries name, licence and the address stored
     * under device_address (empty if none). Rows two and three put the serial number and phone
     * after their label strings.
     */
    @Override
    public void showDeviceInfo(UserInfo userInfo) {
        deviceInfos.clear();
        SharedPreferences.Editor editor = loginPrefs.edit();
        // store whichever of the base station time and the last GPS time is later
        editor.putString("last_gps_at", DateUtil.parseTime(userInfo.getBaseStationDate(), "yyyy-MM-dd HH:mm") > DateUtil.parseTime(userInfo.getLastGpsAt(), "yyyy-MM-dd HH:mm") ? userInfo.getBaseStationDate() : userInfo.getLastGpsAt());
        editor.apply();
        DeviceInfo item1 = new DeviceInfo();
        item1.setName(userInfo.getName());
        item1.setLicense(userInfo.getLicense());
        item1.setAddress(loginPrefs.getString("device_address", ""));
        deviceInfos.add(item1);
        DeviceInfo item2 = new DeviceInfo();
        item2.setName(getString(R.string.device_card_num) + userInfo.getSerialNumber());
        deviceInfos.add(item2);
        DeviceInfo item3 = new DeviceInfo();
        item3.setName(getString(R.string.contact_phone) + userInfo.getPhone());
        deviceInfos.add(item3);
        adapter.notifyDataSetChanged();
        Log.d(TAG, "showDeviceInfo: ");
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void initData() {
        deviceInfos = new ArrayList<>();
        adapter = new DeviceAdapter(getActivity(), deviceInfos);
        mInfoListView.setAdapter(adapter);

        // Both ids fall back to 0 when the keys are absent, such as before any entry has been
        // picked in the car list.
        int userId = loginPrefs.getInt("user_id", 0);
        int deviceId = loginPrefs.getInt("device_id", 0);
        ((DeviceInfoPresenter) presenter).loadDeviceInfo(userId, deviceId, getCachedUserBeans());
    }

    protected DeviceInfoPresenter newPresenter() {
        return new DeviceInfoPresenter();
    }

}
