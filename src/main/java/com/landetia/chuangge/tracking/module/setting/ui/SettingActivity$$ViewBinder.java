/*
 * Binds SettingActivity's settings ListView and routes its item clicks to onSetItemClick, passing
 * on only the tapped position.
 */
package com.landetia.chuangge.tracking.module.setting.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class SettingActivity$$ViewBinder<T extends com.landetia.chuangge.tracking.module.setting.ui.SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field and the click listener, and it fails, naming both, if
    // setting_list is missing.
    view = finder.findRequiredView(source, R.id.setting_list, "field 'mSettingList' and method 'onSetItemClick'");
    target.mSettingList = finder.castView(view, R.id.setting_list, "field 'mSettingList'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onSetItemClick(position);
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the field is cleared; the listener set in bind stays on the view.
    target.mSettingList = null;
  }
}
