/*
 * Fills a list screen from its model in pages, using three pieces of state: the last page index
 * merged, whether a request is running, and whether the server may have more. initData must run
 * after initViews, because replies write into the adapter that initViews creates.
 */
package com.landetia.chuangge.tracking.module.main.ui;

import android.widget.AbsListView;
import android.widget.ListView;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.adapter.AlarmMsgAdapter;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.base.BaseActivity;
import com.landetia.chuangge.tracking.base.BasePresenter;
import com.landetia.chuangge.tracking.base.BaseView;
import com.landetia.chuangge.tracking.bean.MessageList;
import com.landetia.chuangge.tracking.module.main.model.AlarmMsgContract;
import com.landetia.chuangge.tracking.module.main.model.AlarmMsgPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm messages, a page at a time. Page 0 loads on opening; when the end of the list shows, the
 * next page is requested and appended. One request runs at a time, and a page shorter than
 * PAGE_SIZE ends the loading, so no page is asked for twice.
 */
@ActivityFragmentInject(contentViewId = R.layout.activity_alarm_msg, toolbarTitle = R.string.alarm_msg)
public class AlarmMsgActivity extends BaseActivity
        implements AlarmMsgContract.AlarmMsgCallback, AbsListView.OnScrollListener {

    /**
     * A page of exactly this many rows keeps paging on; a shorter page, for example 7 rows, sets
     * hasMore to false.
     */
    private static final int PAGE_SIZE = 10;

    private ListView mAlarmMsgList;
    /**
     * Backs the adapter, so it is changed in place and never reassigned.
     */
    private List<MessageList.MessageBean> messages = new ArrayList<>();
    private AlarmMsgAdapter adapter;
    private AlarmMsgContract model;
    /**
     * The last page added to the list.
     */
    private int pageIndex;
    /**
     * True from the moment a request is issued until its success or failure callback, so scroll
     * events in between send nothing.
     */
    private boolean loading;
    /**
     * Starts true so that the first scroll to the end may ask for page 1. addPage recomputes it
     * from every reply.
     */
    private boolean hasMore = true;

    /**
     * The screen talks to its model directly; the presenter only satisfies BaseActivity.
     */
    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<BaseView>() {
        };
    }

    @Override
    protected void initViews() {
        mAlarmMsgList = (ListView) findViewById(R.id.alarm_msg_list);
        adapter = new AlarmMsgAdapter(this, messages);
        mAlarmMsgList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        model = new AlarmMsgPresenter();
        // Marked busy before the listener is attached at the end of initData. This way the first
        // onScroll cannot request page 1 while page 0 is still loading.
        loading = true;
        showLoading();
        model.loadAlarmMsg(pageIndex, PAGE_SIZE, this);
        mAlarmMsgList.setOnScrollListener(this);
    }

    @Override
    public void onSuccess(List<MessageList.MessageBean> page) {
        loading = false;
        hideLoading();
        // The first page replaces the list instead of appending to it.
        messages.clear();
        addPage(page);
    }

    @Override
    public void onMoreSuccess(List<MessageList.MessageBean> page) {
        loading = false;
        hideLoading();
        // pageIndex advances only on success, so after a failure the next scroll asks for the same
        // page again. For example, with pages 0 and 1 shown, a failed request for page 2 leaves
        // pageIndex at 1, and page 2 is requested again.
        pageIndex++;
        addPage(page);
    }

    private void addPage(List<MessageList.MessageBean> page) {
        // A null page counts as the end of the data. A full page of 10 keeps hasMore true, so a
        // last page of exactly 10 rows costs one further, empty request.
        hasMore = page != null && page.size() >= PAGE_SIZE;
        if (page != null) {
            messages.addAll(page);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(String msg) {
        loading = false;
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires once the last row is visible, for example first row 5 plus 6 visible rows reaching
        // 11 rows in total. The totalItemCount check stops an empty list, where 0 + 0 >= 0, from
        // triggering a load.
        if (!loading && hasMore && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            showLoading();
            model.loadMoreAlarmMsg(pageIndex + 1, PAGE_SIZE, this);
        }
    }
}
