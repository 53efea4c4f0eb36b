/*
 * Fills a settings row holder's title, subtitle, switch and right-hand view fields from the row's
 * layout and nulls them on unbind. Each lookup is required, so a layout without one of these four
 * ids fails at bind time with the quoted field name.
 */
package com.landetia.chuangge.tracking.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class SettingAdapter$ViewHolder$$ViewBinder<T extends SettingAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.set_title, "field 'mSetTitle'");
    target.mSetTitle = finder.castView(view, R.id.set_title, "field 'mSetTitle'");
    view = finder.findRequiredView(source, R.id.set_subtitle, "field 'mSetSubtitle'");
    target.mSetSubtitle = finder.castView(view, R.id.set_subtitle, "field 'mSetSubtitle'");
    // mSetSwitch gets whatever type the field declares; castView is where a layout whose
    // set_switch view has another type fails.
    view = finder.findRequiredView(source, R.id.set_switch, "field 'mSetSwitch'");
    target.mSetSwitch = finder.castView(view, R.id.set_switch, "field 'mSetSwitch'");
    view = finder.findRequiredView(source, R.id.set_right, "field 'mSetRight'");
    target.mSetRight = finder.castView(view, R.id.set_right, "field 'mSetRight'");
  }

  @Override public void unbind(T target) {
    target.mSetTitle = null;
    target.mSetSubtitle = null;
    target.mSetSwitch = null;
    target.mSetRight = null;
  }
}
