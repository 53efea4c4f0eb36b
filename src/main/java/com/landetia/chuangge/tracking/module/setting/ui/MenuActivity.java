/*
 * Menu screen that lists entries with a title and an icon, taken from two parallel resource
 * arrays, and opens other screens by tapped position. initViews builds one map per entry, initData
 * wraps the maps in a MoreInfoAdapter and reads the user list from the starting intent, and
 * onItemClick forwards that list to the alarm-message screen. The settings screens extend this
 * class and override initViews and initData without calling them, so they skip the list but keep
 * the presenter and click handlers.
 */
package com.landetia.chuangge.tracking.module.setting.ui;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.adapter.MoreInfoAdapter;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.base.BaseActivity;
import com.landetia.chuangge.tracking.base.BasePresenter;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.module.login.ui.LoginActivity;
import com.landetia.chuangge.tracking.module.main.ui.AlarmMsgActivity;
import com.landetia.chuangge.tracking.module.setting.presenter.SettingPresenter;
import com.landetia.chuangge.tracking.module.setting.view.SettingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ActivityFragmentInject(contentViewId = R.layout.activity_menu,
        toolbarTitle = R.string.app_name)
public class MenuActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, SettingView {
    private ListView listView;
    private List<HashMap<String, Object>> data;
    /**
     * Replaced in initData by the intent's users extra, which is null when the intent carries no
     * such extra.
     */
    private ArrayList<Users.UserBean> users = new ArrayList<>();

    @Override protected BasePresenter createPresenter() {
        // Goes through newPresenter so that a subclass can supply a different presenter; every
        // subclass here inherits it and gets a SettingPresenter.
        return newPresenter();
    }

    @Override protected void initViews() {
        listView = (ListView) findViewById(R.id.more_info_list);

        data = new ArrayList<>();
        String[] titles = getResources().getStringArray(R.array.more_title);
        // The entry count follows the title array; icon i is read at the same index as title i.
        int len = titles.length;

        TypedArray array = getResources().obtainTypedArray(R.array.more_icon);
        for (int i = 0; i < len; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("title", titles[i]);
            map.put("icon", array.getResourceId(i, 0));
            data.add(map);
        }
        // Returns the TypedArray to the framework once every icon id has been read.
        array.recycle();
    }

    @Override protected void initData() {
        MoreInfoAdapter adapter = new MoreInfoAdapter(this, data, userName);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Read after the adapter is attached; the list is used only when entry 1 is tapped.
        users = getIntent().getParcelableArrayListExtra("users");
    }

    protected SettingPresenter newPresenter() {
        return new SettingPresenter();
    }

    public void onExitClick(View view) {
        navigateTo(LoginActivity.class);
    }

    @Override public void onItemClick(AdapterView<?> parent, View view,
            int position, long id) {
        Class<?> target = null;
        // Positions 0 and 4, and any position above 6, do nothing, while 2 and 6 both open
        // AboutActivity; for example, tapping entry 3 passes HelpActivity to navigateTo.
        switch (position) {
            case 0:
                return;
            case 1:
                Bundle bundle = new Bundle();
                // Passes the list read in initData under the key users, even if it is null.
                bundle.putParcelableArrayList("users", users);
                navigateTo(AlarmMsgActivity.class, bundle);
                return;
            case 2:
            case 6:
                target = AboutActivity.class;
                break;
            case 3:
                target = HelpActivity.class;
                break;
            case 4:
                return;
            case 5:
                target = InstructionsActivity.class;
                break;
            default:
                return;
        }
        navigateTo(target);
    }

    public void onSettingClick(View view) {
        navigateTo(SettingActivity.class);
    }

}
