/*
 * Binds GroupAdapter's group header holder to the group_name view in source and nulls the field on
 * unbind; a missing or mistyped view fails bind with the quoted field name.
 */
package com.landetia.chuangge.tracking.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class GroupAdapter$GroupHolder$$ViewBinder<T extends GroupAdapter.GroupHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_name, "field 'groupName'");
    target.groupName = finder.castView(view, R.id.group_name, "field 'groupName'");
  }

  @Override public void unbind(T target) {
    target.groupName = null;
  }
}
