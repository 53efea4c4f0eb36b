/*
 * Connects TrackingFragment's eight view fields to the views in its layout and wires the
 * auto-refresh icon's click to showRefreshTimeDialog. bind looks up each view by id through the
 * Finder and casts it to the field's type; unbind clears the same fields. ButterKnife calls bind
 * when the fragment binds its inflated view and unbind when the fragment unbinds.
 */
package com.landetia.chuangge.tracking.module.main.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landetia.chuangge.tracking.R;

public class TrackingFragment$$ViewBinder<T extends com.landetia.chuangge.tracking.module.main.ui.TrackingFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a missing id fails at bind time with the quoted field description
   * instead of leaving a null field to fail later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the mAutoRefreshTime field and the click handler, which is why its
    // description names both.
    view = finder.findRequiredView(source, R.id.toolbar_right_image3, "field 'mAutoRefreshTime' and method 'showRefreshTimeDialog'");
    target.mAutoRefreshTime = finder.castView(view, R.id.toolbar_right_image3, "field 'mAutoRefreshTime'");
    // The debouncing listener drops rapid repeat taps, so one burst of clicks opens one
    // refresh-interval dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showRefreshTimeDialog();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_right_text, "field 'mRefreshTimeStr'");
    target.mRefreshTimeStr = finder.castView(view, R.id.toolbar_right_text, "field 'mRefreshTimeStr'");
    view = finder.findRequiredView(source, R.id.toolbar_right_fl, "field 'mReFreshLayout'");
    target.mReFreshLayout = finder.castView(view, R.id.toolbar_right_fl, "field 'mReFreshLayout'");
    view = finder.findRequiredView(source, R.id.tracking_satellite_switch, "field 'mSatelliteCkb'");
    target.mSatelliteCkb = finder.castView(view, R.id.tracking_satellite_switch, "field 'mSatelliteCkb'");
    view = finder.findRequiredView(source, R.id.tracking_traffic_switch, "field 'mTrafficCkb'");
    target.mTrafficCkb = finder.castView(view, R.id.tracking_traffic_switch, "field 'mTrafficCkb'");
    view = finder.findRequiredView(source, R.id.tracking_navigation_btn, "field 'mNavigationCkb'");
    target.mNavigationCkb = finder.castView(view, R.id.tracking_navigation_btn, "field 'mNavigationCkb'");
    view = finder.findRequiredView(source, R.id.tracking_location, "field 'mMyLocationCkb'");
    target.mMyLocationCkb = finder.castView(view, R.id.tracking_location, "field 'mMyLocationCkb'");
    view = finder.findRequiredView(source, R.id.tracking_location_mode_gps, "field 'mLocationModeGpsCkb'");
    target.mLocationModeGpsCkb = finder.castView(view, R.id.tracking_location_mode_gps, "field 'mLocationModeGpsCkb'");
  }

  /**
   * Nulls every field set in bind so the fragment keeps no reference to views of a destroyed
   * layout.
   */
  @Override public void unbind(T target) {
    target.mAutoRefreshTime = null;
    target.mRefreshTimeStr = null;
    target.mReFreshLayout = null;
    target.mSatelliteCkb = null;
    target.mTrafficCkb = null;
    target.mNavigationCkb = null;
    target.mMyLocationCkb = null;
    target.mLocationModeGpsCkb = null;
  }
}
