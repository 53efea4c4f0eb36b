/*
 * Shows a list of alarm messages, one row per message in the supplied list, with title, type,
 * creation time and content. getView reuses a recycled row when it gets one, otherwise inflates
 * item_alarm_msg and caches its text views in a ViewHolder stored as the row's tag. bindView then
 * fills the four fields from the message at that position. The list is kept as passed in, so a
 * caller that changes it has to notify the adapter itself.
 */
package com.landetia.chuangge.tracking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.bean.MessageList;

import java.util.List;

public class AlarmMsgAdapter extends BaseAdapter {

    private Context context;
    private List<MessageList.MessageBean> messages;

    public AlarmMsgAdapter(Context context, List<MessageList.MessageBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MessageList.MessageBean getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes when messages are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_alarm_msg, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindView(getMessage(position), holder);
        return convertView;
    }

    private void bindView(MessageList.MessageBean msg, ViewHolder h) {
        h.mAlarmTitle.setText(msg.getTitle());
        // String.valueOf turns the type into text; an int handed straight to setText would be
        // looked up as a string resource id.
        h.mAlarmType.setText(String.valueOf(msg.getType()));
        h.mAlarmTime.setText(msg.getCreateDate());
        h.mAlarmContent.setText(msg.getContent());
    }

    static class ViewHolder {
        @Bind(R.id.alarm_title)
        TextView mAlarmTitle;
        @Bind(R.id.alarm_type)
        TextView mAlarmType;
        @Bind(R.id.alarm_time)
        TextView mAlarmTime;
        @Bind(R.id.alarm_content)
        TextView mAlarmContent;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
