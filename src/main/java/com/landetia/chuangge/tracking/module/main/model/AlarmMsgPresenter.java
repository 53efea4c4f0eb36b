/*
 * Loads pages of alarm messages from the API manager and hands them to a caller-supplied callback.
 * Each load method tags its request map with its own http_tag, so onSuccess can tell a first-page
 * result from a load-more result. The callback field holds whichever callback was passed most
 * recently, and every result and error is reported to it.
 */
package com.landetia.chuangge.tracking.module.main.model;

import android.util.Log;

import com.landetia.chuangge.tracking.api.ApiCallback;
import com.landetia.chuangge.tracking.api.ApiException;
import com.landetia.chuangge.tracking.base.CachedBase;
import com.landetia.chuangge.tracking.bean.MessageList;

import java.util.HashMap;
import java.util.Map;

public class AlarmMsgPresenter extends CachedBase implements ApiCallback, AlarmMsgContract {

    private static String logTag = AlarmMsgPresenter.class.getCanonicalName();
    private static String alarmMsgTag = "get_alarm_msg";
    private static String alarmMsgMoreTag = "get_alarm_msg_more";

    /**
     * Replaced on every load call, so onSuccess and onError report to the latest callback, even
     * when the response belongs to an earlier request.
     */
    private AlarmMsgCallback callback;


    /**
     * 加载警报记录
     *
     * @param pageIndex        页码
     * @param pageSize         每页记录数
     * @param alarmMsgCallback 回调
     */
    @Override
    public void loadAlarmMsg(int pageIndex, int pageSize, AlarmMsgCallback alarmMsgCallback) {
        this.callback = alarmMsgCallback;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("http_tag", alarmMsgTag);
        // The first argument is a record offset, not a page number: pageIndex 2 with pageSize 20
        // requests 20 records starting at record 40.
        apiManager.getMessageList(pageIndex * pageSize, pageSize, paramMap, AlarmMsgPresenter.this);
    }

    /**
     * 加载更多警报记录
     *
     * @param pageIndex        页码
     * @param pageSize         每页记录数
     * @param alarmMsgCallback 回调
     */
    @Override
    public void loadMoreAlarmMsg(int pageIndex, int pageSize, AlarmMsgContract.AlarmMsgCallback alarmMsgCallback) {
        this.callback = alarmMsgCallback;
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("http_tag", alarmMsgMoreTag);
        apiManager.getMessageList(pageIndex * pageSize, pageSize, paramMap, this);
    }

    @Override
    public void onError(Map map, ApiException error) {
        Log.d(logTag, "onFail: ");
        callback.onFail(error.getDetail());
    }

    @Override
    public void onSuccess(Map map, Object object) {
        MessageList messageList = (MessageList) object;
        Log.d(logTag, "onSuccess: listsize = " + messageList.getMessage().size());
        // A tag other than the two load tags delivers nothing to the callback.
        if (map.get("http_tag").equals(alarmMsgTag)) {
            callback.onSuccess(messageList.getMessage());
        } else if (map.get("http_tag").equals(alarmMsgMoreTag)) {
            callback.onMoreSuccess(messageList.getMessage());
        }
    }
}
