/*
 * A list of alarm entries, each a license string and a long start time; with only getters, the
 * values come from whatever fills the fields directly.
 */
package com.landetia.chuangge.tracking.bean;

import java.util.List;

/**
 * Fence alarms of the map screens: the car's plate and the time the alarm started.
 */
public class AlarmMsg {

    private List<MsgListBean> msgList;

    public List<MsgListBean> getMsgList() {
        return msgList;
    }

    public static class MsgListBean {
        private String license;
        private long startAt;

        public String getLicense() {
            return license;
        }

        public long getStartAt() {
            return startAt;
        }
    }
}
