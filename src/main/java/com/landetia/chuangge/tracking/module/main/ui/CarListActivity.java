/*
 * Lists the users the caller passed in and lets the user switch group, filter by online or offline
 * state and search, then returns the picked entry's index to the caller. Three lists share the
 * state: allUsers is the current source set, modeUsers the part of it chosen by the filter button,
 * and displayedUsers, the adapter's backing list, the part of modeUsers that matches the search
 * text. Each show method rebuilds modeUsers and displayedUsers from allUsers, and onSearchChanged
 * rebuilds displayedUsers from modeUsers. The show methods do nothing until initData has created
 * usersAdapter.
 */
package com.landetia.chuangge.tracking.module.main.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnCheckedChanged;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.adapter.GroupsAdapter;
import com.landetia.chuangge.tracking.adapter.UsersAdapter;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.base.BaseActivity;
import com.landetia.chuangge.tracking.base.BasePresenter;
import com.landetia.chuangge.tracking.bean.UserGroup;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.module.main.presenter.CarListPresenter;
import com.landetia.chuangge.tracking.module.main.view.CarListView;
import com.landetia.chuangge.tracking.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

@ActivityFragmentInject( contentViewId = R.layout.activity_car_list,toolbarTitle = R.string.car_list)
public class CarListActivity extends BaseActivity implements CarListView {

    @Bind(R.id.current_account)
    TextView mCurrentAccount;
    @Bind(R.id.group_list)
    ListView mGroupList;
    @Bind(R.id.car_list_top_title)
    RadioGroup mCarListTopTitle;
    @Bind(R.id.car_list_content)
    ListView mCarListContent;

    private GroupsAdapter groupsAdapter;
    private UsersAdapter usersAdapter;
    /**
     * Kept in the same order as groups, so one row position in the group list indexes both.
     */
    private List<String> groupNames = new ArrayList<>();
    private List<UserGroup.GroupsBean> groups = new ArrayList<>();
    /**
     * Backing list of usersAdapter; it is always cleared and refilled in place, never reassigned,
     * so the adapter sees each change after notifyDataSetChanged.
     */
    private List<Users.UserBean> displayedUsers = new ArrayList<>();
    /**
     * Starts as the intent's users and is replaced by each setUsers call; every filter starts from
     * it.
     */
    private List<Users.UserBean> allUsers = new ArrayList<>();
    /**
     * The cars Home passed in, in the order that markerId indexes; a group's cars replace only
     * allUsers.
     */
    private List<Users.UserBean> homeUsers;
    /**
     * Filter result before search. Switching filter copies it whole into displayedUsers, even if
     * search text is still in the box.
     */
    private List<Users.UserBean> modeUsers = new ArrayList<>();
    /**
     * Kept so that setUsers can reapply the same filter to a newly loaded group.
     */
    private int filterMode ;  // 0：all, 1:online, 2:offline

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Replaces groups and groupNames together so positions stay aligned; groupsAdapter must exist,
     * which initData ensures before it calls loadGroups.
     */
    @Override
    public void setGroups(List<UserGroup.GroupsBean> groups) {
        groupNames.clear();
        this.groups.clear();
        this.groups.addAll(groups);
        for (UserGroup.GroupsBean group : groups) {
            groupNames.add(group.getName());
        }
        groupsAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the first filter button; a carListSelect call this triggers before usersAdapter
     * exists is ignored by the null checks in the show methods.
     */
    @Override
    protected void initViews() {
        RadioButton radioButton = (RadioButton) mCarListTopTitle.getChildAt(0);
        radioButton.setChecked(true);

        // set current account
        String currentAccount = getString(R.string.current_account);
        currentAccount += userName;
        mCurrentAccount.setText(currentAccount);
    }

    /**
     * Replaces allUsers and reapplies the current filterMode, which rebuilds modeUsers and
     * displayedUsers. Search text still in the box is not reapplied until it changes.
     */
    @Override
    public void setUsers(List<Users.UserBean> users) {
        allUsers.clear();
        allUsers.addAll(users);
        switch (filterMode){
            case 0:
                showAllCars();
                break;
            case 1:
                showOnlineCars();
                break;
            case 2:
                showOfflineCars();
                break;
        }
    }

    /**
     * Seeds allUsers, displayedUsers and modeUsers with the same users (the all-users view with no
     * search), builds both adapters over the shared lists, then asks for the groups of the stored
     * group_id, 0 if none is stored.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The "users" extra must be present for the size log and the copies below.
        homeUsers = intent.getParcelableArrayListExtra("users");
        allUsers.addAll(homeUsers);
        Log.d("CarListActivity", "initEvents: users.size" + allUsers.size());
        displayedUsers.addAll(allUsers);
        modeUsers.addAll(displayedUsers);

        groupsAdapter = new GroupsAdapter(CarListActivity.this, groupNames);
        mGroupList.setAdapter(groupsAdapter);
        usersAdapter = new UsersAdapter(CarListActivity.this, displayedUsers);
        mCarListContent.setAdapter(usersAdapter);

        int groupId = loginPrefs.getInt("group_id", 0);
        ((CarListPresenter) presenter).loadGroups(groupId);
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only the newly checked button acts. The unchecked event from the previous button arrives
     * with checked false and is ignored, so each switch rebuilds the lists once.
     */
    @OnCheckedChanged({R.id.car_all, R.id.car_online, R.id.car_offline})
    void carListSelect(CompoundButton button, boolean checked) {
        switch (button.getId()) {
            case R.id.car_all:
                if (checked) {
                    showAllCars();
                }
                break;
            case R.id.car_online:
                if (checked) {
                    showOnlineCars();
                }
                break;
            case R.id.car_offline:
                if (checked) {
                    showOfflineCars();
                }
                break;
        }
    }

    /**
     * Copies allUsers into both lists; all three show methods clear and refill in place and then
     * notify the adapter.
     */
    private void showAllCars() {
        if (usersAdapter != null) {
            filterMode = 0;
            displayedUsers.clear();
            modeUsers.clear();
            displayedUsers.addAll(allUsers);
            modeUsers.addAll(displayedUsers);
            usersAdapter.notifyDataSetChanged();
        }
    }
    private void showOnlineCars() {
        if (usersAdapter != null) {
            filterMode = 1;
            displayedUsers.clear();
            modeUsers.clear();
            for (Users.UserBean user : allUsers) {
                // An acc of 1 counts as online and 0 as offline; a user with any other acc value
                // appears only under all.
                if (user.getDevice().getDeviceGps().getAcc() == 1) {
                    displayedUsers.add(user);
                }
            }
            modeUsers.addAll(displayedUsers);
            usersAdapter.notifyDataSetChanged();
        }
    }
    private void showOfflineCars() {
        if (usersAdapter != null) {
            filterMode = 2;
            displayedUsers.clear();
            modeUsers.clear();
            for (Users.UserBean user : allUsers) {
                if (user.getDevice().getDeviceGps().getAcc() == 0) {
                    displayedUsers.add(user);
                }
            }
            modeUsers.addAll(displayedUsers);
            usersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the users of the group at this position by its id, then moves the highlight to the
     * clicked row.
     */
    @OnItemClick(R.id.group_list)
    void onGroupItemClick(int position) {
        ((CarListPresenter) presenter).loadUsers(groups.get(position).getId());
        groupsAdapter.setSelectedPosition(position);
        groupsAdapter.notifyDataSetChanged();
    }

    /**
     * Search narrows only the current filter's result. Matching is a case-sensitive substring test
     * on licence, serial number or full name; for example, 'A1' keeps a licence 'XA12' but not
     * 'xa12'. Blank or whitespace-only text restores the full filter result.
     */
    @OnTextChanged(R.id.car_list_search)
    void onSearchChanged(Editable s) {
        String searchContent = s.toString().trim();
        displayedUsers.clear();

        if (TextUtils.isEmpty(searchContent)) {
            displayedUsers.addAll(modeUsers);
            usersAdapter.notifyDataSetChanged();
            return;
        }
        for (Users.UserBean user : modeUsers) {
            if (user.getCarInfo().getLicense().contains(searchContent)
                    || user.getDevice().getSerialNumber().contains(searchContent)
                    || user.getUser().getFullName().contains(searchContent)) {
                displayedUsers.add(user);
            }
        }

        usersAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the chosen user and device ids under user_id and device_id, the keys
     * DeviceInfoFragment reads back. It then returns markerId with result code 1 and closes.
     */
    @OnItemClick(R.id.car_list_content)
    void onUsersItemClick(int position) {
        SharedPreferences.Editor editor = loginPrefs.edit();
        // Position indexes displayedUsers, which may be filtered and searched, not allUsers or
        // homeUsers.
        editor.putInt("user_id", displayedUsers.get(position).getUser().getId())
                .putInt("device_id", displayedUsers.get(position).getDevice().getId())
                .apply();

        // markerId is the clicked device's index in homeUsers, matched by device id. If several
        // match, the last one wins. If none match, the row position is used as is.
        int markerId = position;
        for (int i = 0; i < homeUsers.size(); i++)
        {
            if (displayedUsers.get(position).getDevice().getId() == homeUsers.get(i).getDevice().getId())
            {
                markerId = i;
            }
        }

        Intent intent = new Intent();

        LogUtil.log("CarListActivity", "markerId...." + markerId);
        intent.putExtra("markerId", markerId);
        setResult(1, intent);

        finish();
    }

    protected CarListPresenter newPresenter() {
        return new CarListPresenter();
    }
}
