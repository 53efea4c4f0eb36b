/*
 * Holds a group id, group name and token parsed from JSON by Gson. Keys must equal the field
 * names, so a missing groupId reads as 0 and missing text fields stay null.
 */
package com.landetia.chuangge.tracking.bean;

import com.google.gson.Gson;

public class LoginResponse {

    private int groupId;
    private String groupName;
    private String token;

    public static LoginResponse objectFromData(String str) {

        return new Gson().fromJson(str, LoginResponse.class);
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
