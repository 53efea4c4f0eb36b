/*
 * Parses a list of groups from JSON with Gson: the top-level "groupList" array fills a list of
 * beans, each with an id, a name and a creation date string.
 */
package com.landetia.chuangge.tracking.bean;

import com.google.gson.Gson;

import java.util.List;

public class UserGroup {

    /**
     * Null, not empty, when the JSON has no "groupList" key, so callers must check before
     * iterating.
     */
    private List<GroupsBean> groupList;

    public static UserGroup objectFromData(String str) {

        return new Gson().fromJson(str, UserGroup.class);
    }

    public List<GroupsBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupsBean> groupList) {
        this.groupList = groupList;
    }

    public static class GroupsBean {
        private int id;
        private String name;
        private String createDate;

        /**
         * Parses a single group object on its own, for JSON that holds one group rather than the
         * wrapper.
         */
        public static GroupsBean objectFromData(String str) {

            return new Gson().fromJson(str, GroupsBean.class);
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
}
