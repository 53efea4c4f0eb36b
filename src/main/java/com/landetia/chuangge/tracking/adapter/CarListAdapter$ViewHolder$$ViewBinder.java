/*
 * Binds a car row holder's four view fields to their ids in source and clears them on unbind. A
 * view that is absent, or not of the field's type, fails bind with the quoted field name in the
 * message.
 */
package com.landetia.chuangge.tracking.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class CarListAdapter$ViewHolder$$ViewBinder<T extends CarListAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.status_pic, "field 'statusPic'");
    target.statusPic = finder.castView(view, R.id.status_pic, "field 'statusPic'");
    view = finder.findRequiredView(source, R.id.car_brand, "field 'carBrand'");
    target.carBrand = finder.castView(view, R.id.car_brand, "field 'carBrand'");
    view = finder.findRequiredView(source, R.id.car_num, "field 'carNum'");
    target.carNum = finder.castView(view, R.id.car_num, "field 'carNum'");
    view = finder.findRequiredView(source, R.id.status_str, "field 'statusStr'");
    target.statusStr = finder.castView(view, R.id.status_str, "field 'statusStr'");
  }

  /**
   * Nulls every field that bind set, so the holder keeps no view after unbinding.
   */
  @Override public void unbind(T target) {
    target.statusPic = null;
    target.carBrand = null;
    target.carNum = null;
    target.statusStr = null;
  }
}
