/*
 * Binds HomeActivity's views and click handlers from a layout source. bind looks up each id
 * through the finder and casts the view into the matching field. For five ids it also attaches a
 * listener that calls back into the activity. unbind nulls the twelve fields again, so the fields
 * are usable only between the two calls, and every id looked up here must exist in the layout.
 */
package com.landetia.chuangge.tracking.module.main.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.landetia.chuangge.tracking.R;

// Generated code from Butter Knife. Do not modify!
public class HomeActivity$$ViewBinder<T extends com.landetia.chuangge.tracking.module.main.ui.HomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The target is final so the anonymous listeners below can call its handlers; one local view
   * variable is reused for each lookup in turn.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception that quotes the description string when the id is
    // absent from the source, and castView fails the same way when the view's type does not match
    // the field.
    view = finder.findRequiredView(source, R.id.home_location, "field 'mMyLocationBt'");
    target.mMyLocationBt = finder.castView(view, R.id.home_location, "field 'mMyLocationBt'");
    view = finder.findRequiredView(source, R.id.home_satellite_switch, "field 'mSatelliteSwitch'");
    target.mSatelliteSwitch = finder.castView(view, R.id.home_satellite_switch, "field 'mSatelliteSwitch'");
    view = finder.findRequiredView(source, R.id.home_traffic_switch, "field 'mTrafficSwitch'");
    target.mTrafficSwitch = finder.castView(view, R.id.home_traffic_switch, "field 'mTrafficSwitch'");
    // One lookup serves both the field and the click handler, which is why the description names
    // both.
    view = finder.findRequiredView(source, R.id.toolbar_right_image3, "field 'mRefreshBtn' and method 'onRefreshBtnClick'");
    target.mRefreshBtn = finder.castView(view, R.id.toolbar_right_image3, "field 'mRefreshBtn'");
    // The debouncing listener drops clicks that arrive before the first click's re-enable has run
    // on the main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onRefreshBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_right_image2, "field 'mAlarmBtn' and method 'onAlertBtnClick'");
    target.mAlarmBtn = finder.castView(view, R.id.toolbar_right_image2, "field 'mAlarmBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onAlertBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar_right_image1, "field 'mCarListBtn' and method 'onCarListBtnClick'");
    target.mCarListBtn = finder.castView(view, R.id.toolbar_right_image1, "field 'mCarListBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onCarListBtnClick();
        }
      });
    view = finder.findRequiredView(source, R.id.acc_remind, "field 'mAccRemind'");
    target.mAccRemind = finder.castView(view, R.id.acc_remind, "field 'mAccRemind'");
    view = finder.findRequiredView(source, R.id.acc_remind_text, "field 'mAccRemindStr'");
    target.mAccRemindStr = finder.castView(view, R.id.acc_remind_text, "field 'mAccRemindStr'");
    view = finder.findRequiredView(source, R.id.fence_remind, "field 'mFenceRemind'");
    target.mFenceRemind = finder.castView(view, R.id.fence_remind, "field 'mFenceRemind'");
    view = finder.findRequiredView(source, R.id.fence_remind_text, "field 'mFenceRemindStr'");
    target.mFenceRemindStr = finder.castView(view, R.id.fence_remind_text, "field 'mFenceRemindStr'");
    view = finder.findRequiredView(source, R.id.drawerLayout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawerLayout, "field 'mDrawerLayout'");
    view = finder.findRequiredView(source, R.id.account_name, "field 'mAccount'");
    target.mAccount = finder.castView(view, R.id.account_name, "field 'mAccount'");
    // This id has a handler but no field, so unbind has nothing to clear for it;
    // fence_remind_delete below works the same way.
    view = finder.findRequiredView(source, R.id.acc_remind_delete, "method 'onAccRemindDeleteClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onAccRemindDeleteClick();
        }
      });
    view = finder.findRequiredView(source, R.id.fence_remind_delete, "method 'onFenceRemindDeleteClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onFenceRemindDeleteClick();
        }
      });
  }

  /**
   * Only the field references are cleared; the listeners stay attached to their views and still
   * call the target if those views receive clicks afterwards.
   */
  @Override public void unbind(T target) {
    target.mMyLocationBt = null;
    target.mSatelliteSwitch = null;
    target.mTrafficSwitch = null;
    target.mRefreshBtn = null;
    target.mAlarmBtn = null;
    target.mCarListBtn = null;
    target.mAccRemind = null;
    target.mAccRemindStr = null;
    target.mFenceRemind = null;
    target.mFenceRemindStr = null;
    target.mDrawerLayout = null;
    target.mAccount = null;
  }
}
