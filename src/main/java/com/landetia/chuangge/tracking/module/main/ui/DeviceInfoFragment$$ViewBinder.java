/*
 * Binds DeviceInfoFragment's single list view: bind looks up fragment_message_list in source and
 * stores it in mInfoListView, and unbind clears that field again.
 */
package com.landetia.chuangge.tracking.module.main.ui;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class DeviceInfoFragment$$ViewBinder<T extends DeviceInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mInfoListView = finder.castView(finder.findRequiredView(source, R.id.fragment_message_list, "field 'mInfoListView'"), R.id.fragment_message_list, "field 'mInfoListView'");
  }

  @Override public void unbind(T target) {
    target.mInfoListView = null;
  }
}
