/*
 * Fetches the group list or the user list for a group id and routes each response to the callback
 * of the matching request. Each request is tagged in its parameter map. The two callbacks live in
 * separate fields, so a groups request and a users request can be in flight together without one
 * replacing the other's callback.
 */
package com.landetia.chuangge.tracking.module.main.model;

import com.landetia.chuangge.tracking.api.ApiCallback;
import com.landetia.chuangge.tracking.api.ApiException;
import com.landetia.chuangge.tracking.base.CachedBase;
import com.landetia.chuangge.tracking.bean.UserGroup;
import com.landetia.chuangge.tracking.bean.Users;

import java.util.HashMap;
import java.util.Map;

public class GroupUserPresenter extends CachedBase implements ApiCallback, GroupUserContract {

    /**
     * Each field holds the latest callback for its request kind; a second call of the same kind
     * replaces it.
     */
    private UserCallback userCallback;
    private GroupCallback groupCallback;

    @Override
    public void getGroups(int groupId, GroupCallback callback) {
        groupCallback = callback;
        Map<String, Object> params = new HashMap<>();
        params.put("http_tag", "get_groups");
        apiManager.getTraceGroupList(groupId, params, GroupUserPresenter.this);
    }

    @Override
    public void getUsers(int groupId, UserCallback callback) {
        this.userCallback = callback;
        Map<String, Object> params = new HashMap<>();
        params.put("http_tag", "get_users");
        apiManager.getTraceGroupUsers(groupId, params, GroupUserPresenter.this);
    }

    @Override
    public void onError(Map map, ApiException error) {
        // Errors carrying an unrecognised tag reach neither callback.
        if (map.get("http_tag").equals("get_groups")) {
            groupCallback.onFail(error.getDetail());
        } else if (map.get("http_tag").equals("get_users")) {
            userCallback.onFail(error.getDetail());
        }
    }

    @Override
    public void onSuccess(Map map, Object object) {
        if (map.get("http_tag").equals("get_groups")) {
            UserGroup groups = (UserGroup) object;
            groupCallback.onGroupsLoaded(groups.getGroupList());
        } else if (map.get("http_tag").equals("get_users")) {
            Users users = (Users) object;
            userCallback.onUsersLoaded(users.getUserList());
        }
    }
}
