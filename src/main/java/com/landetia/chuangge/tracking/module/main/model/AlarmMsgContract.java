/*
 * Declares paged loading of alarm messages: a first-page load and a load-more call, each reporting
 * either the loaded messages or a failure message through the same callback interface.
 */
package com.landetia.chuangge.tracking.module.main.model;

import com.landetia.chuangge.tracking.bean.MessageList;

import java.util.List;

public interface AlarmMsgContract {

    interface AlarmMsgCallback {
        void onSuccess(List<MessageList.MessageBean> messages);
        void onMoreSuccess(List<MessageList.MessageBean> messages);
        void onFail(String msg);
    }

    void loadAlarmMsg(int pageIndex, int pageSize, AlarmMsgCallback alarmMsgCallback);

    void loadMoreAlarmMsg(int pageIndex, int pageSize, AlarmMsgCallback alarmMsgCallback);
}
