/*
 * Binds AboutActivity's one TextView field for ButterKnife by looking it up by id in the given
 * source, and clears it again on unbind.
 */
package com.landetia.chuangge.tracking.module.setting.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class AboutActivity$$ViewBinder<T extends com.landetia.chuangge.tracking.module.setting.ui.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Fails with the quoted field description if app_version is absent from the layout, then casts
    // the view to the field's type.
    target.mAppVersion = finder.castView((View) finder.findRequiredView(source, R.id.app_version, "field 'mAppVersion'"), R.id.app_version, "field 'mAppVersion'");
  }

  @Override public void unbind(T target) {
    target.mAppVersion = null;
  }
}
