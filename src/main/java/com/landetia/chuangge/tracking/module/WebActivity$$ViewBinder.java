/*
 * Binds WebActivity's mContainer field to its layout view, and clears that reference again on
 * unbind.
 */
package com.landetia.chuangge.tracking.module;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class WebActivity$$ViewBinder<T extends WebActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming mContainer if the layout has no R.id.container,
    // so the field is never left null.
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = finder.castView(view, R.id.container, "field 'mContainer'");
  }

  @Override public void unbind(T target) {
    target.mContainer = null;
  }
}
