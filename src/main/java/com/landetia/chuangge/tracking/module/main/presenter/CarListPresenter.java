/*
 * Connects the car list view to a GroupUserContract model. Each load shows the loading indicator
 * and asks the model; each callback hides the indicator and hands the data or an error message to
 * the view. Every view call is guarded, because the view may be detached by the time a callback
 * arrives.
 */
package com.landetia.chuangge.tracking.module.main.presenter;

import com.landetia.chuangge.tracking.base.BasePresenter;
import com.landetia.chuangge.tracking.bean.UserGroup;
import com.landetia.chuangge.tracking.bean.Users;
import com.landetia.chuangge.tracking.module.main.model.GroupUserContract;
import com.landetia.chuangge.tracking.module.main.model.GroupUserPresenter;
import com.landetia.chuangge.tracking.module.main.view.CarListView;

import java.util.List;

/**
 * Presenter of the car list. It asks the GroupUserPresenter model for groups and users and turns
 * its callbacks into CarListView calls; both requests report failures through the one onFail.
 */
public class CarListPresenter extends BasePresenter<CarListView>
        implements GroupUserContract.GroupCallback, GroupUserContract.UserCallback {

    private GroupUserContract model;

    public CarListPresenter() {
        // The model is fixed at construction and cannot be swapped.
        model = new GroupUserPresenter();
    }

    public void loadGroups(int groupId) {
        if (getView() != null) {
            getView().showLoading();
        }
        // this acts as the callback, so the answer arrives in onGroupsLoaded or onFail.
        model.getGroups(groupId, this);
    }

    public void loadUsers(int groupId) {
        if (getView() != null) {
            getView().showLoading();
        }
        model.getUsers(groupId, this);
    }

    @Override
    public void onGroupsLoaded(List<UserGroup.GroupsBean> groups) {
        if (getView() != null) {
            getView().hideLoading();
            getView().setGroups(groups);
        }
    }

    @Override
    public void onUsersLoaded(List<Users.UserBean> users) {
        if (getView() != null) {
            getView().hideLoading();
            getView().setUsers(users);
        }
    }

    @Override
    public void onFail(String msg) {
        if (getView() != null) {
            getView().hideLoading();
            getView().showMessage(msg);
        }
    }
}
