/*
 * Binds DeviceSetFragment's list view after its layout is inflated. bind finds the required list
 * view, stores it in the fragment's mSetListView field and routes item clicks to onSetItemClick.
 * unbind clears that field again.
 */
package com.landetia.chuangge.tracking.module.main.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class DeviceSetFragment$$ViewBinder<T extends DeviceSetFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.device_set_list, "field 'mSetListView' and method 'onSetItemClick'");
    target.mSetListView = finder.castView(view, R.id.device_set_list, "field 'mSetListView'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          // Only the clicked position is passed on; the parent view, row view and row id are
          // dropped.
          target.onSetItemClick(position);
        }
      });
  }

  @Override public void unbind(T target) {
    // Clearing the field stops the fragment from keeping a reference to the list view after
    // unbinding.
    target.mSetListView = null;
  }
}
