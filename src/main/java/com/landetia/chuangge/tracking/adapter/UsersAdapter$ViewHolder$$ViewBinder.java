/*
 * Binds a group user row holder's five view fields to their ids in source and clears them on
 * unbind. Every lookup is required, so a row layout without any one of these ids, or with a view
 * of the wrong type, fails bind and names the field in quotes.
 */
package com.landetia.chuangge.tracking.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class UsersAdapter$ViewHolder$$ViewBinder<T extends UsersAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // status_pic, car_brand, car_num and status_str are the same ids that CarListAdapter's row
    // binds; only last_gps_at is extra here.
    view = finder.findRequiredView(source, R.id.status_pic, "field 'mStatusPic'");
    target.mStatusPic = finder.castView(view, R.id.status_pic, "field 'mStatusPic'");
    view = finder.findRequiredView(source, R.id.car_brand, "field 'mCarBrand'");
    target.mCarBrand = finder.castView(view, R.id.car_brand, "field 'mCarBrand'");
    view = finder.findRequiredView(source, R.id.car_num, "field 'mCarNum'");
    target.mCarNum = finder.castView(view, R.id.car_num, "field 'mCarNum'");
    view = finder.findRequiredView(source, R.id.status_str, "field 'mStatusStr'");
    target.mStatusStr = finder.castView(view, R.id.status_str, "field 'mStatusStr'");
    view = finder.findRequiredView(source, R.id.last_gps_at, "field 'mLastGpsAt'");
    target.mLastGpsAt = finder.castView(view, R.id.last_gps_at, "field 'mLastGpsAt'");
  }

  @Override public void unbind(T target) {
    target.mStatusPic = null;
    target.mCarBrand = null;
    target.mCarNum = null;
    target.mStatusStr = null;
    target.mLastGpsAt = null;
  }
}
