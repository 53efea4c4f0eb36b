/*
 * Fills an alarm row holder's four view fields from the row's layout and clears them again. bind
 * looks up each id in source and casts the view to the field's type. A missing view or a view of
 * the wrong type fails at bind time, and the quoted field name appears in the message.
 */
package com.landetia.chuangge.tracking.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class AlarmMsgAdapter$ViewHolder$$ViewBinder<T extends AlarmMsgAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.alarm_title, "field 'mAlarmTitle'");
    target.mAlarmTitle = finder.castView(view, R.id.alarm_title, "field 'mAlarmTitle'");
    view = finder.findRequiredView(source, R.id.alarm_type, "field 'mAlarmType'");
    target.mAlarmType = finder.castView(view, R.id.alarm_type, "field 'mAlarmType'");
    view = finder.findRequiredView(source, R.id.alarm_time, "field 'mAlarmTime'");
    target.mAlarmTime = finder.castView(view, R.id.alarm_time, "field 'mAlarmTime'");
    view = finder.findRequiredView(source, R.id.alarm_content, "field 'mAlarmContent'");
    target.mAlarmContent = finder.castView(view, R.id.alarm_content, "field 'mAlarmContent'");
  }

  /**
   * Drops every view reference that bind set, so the holder no longer holds on to the row's views.
   */
  @Override public void unbind(T target) {
    target.mAlarmTitle = null;
    target.mAlarmType = null;
    target.mAlarmTime = null;
    target.mAlarmContent = null;
  }
}
