/*
 * Binds GroupAdapter's member holder to the group_member view in source and nulls the field on
 * unbind; a missing or mistyped view fails bind with the quoted field name.
 */
package com.landetia.chuangge.tracking.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class GroupAdapter$ItemHolder$$ViewBinder<T extends GroupAdapter.ItemHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_member, "field 'groupMember'");
    target.groupMember = finder.castView(view, R.id.group_member, "field 'groupMember'");
  }

  @Override public void unbind(T target) {
    target.groupMember = null;
  }
}
