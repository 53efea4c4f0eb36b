/*
 * Wires CarListActivity's views and listeners: bind looks up each view by id in source, casts it
 * into the target's field, and attaches listeners that forward events to the target's handler
 * methods. Both lists forward only the clicked position. The three filter buttons share
 * carListSelect. The search box forwards only onTextChanged, cast to Editable. unbind clears the
 * four view fields but does not detach the listeners set here.
 */
package com.landetia.chuangge.tracking.module.main.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class CarListActivity$$ViewBinder<T extends CarListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mCurrentAccount = finder.castView(finder.findRequiredView(source, R.id.current_account, "field 'mCurrentAccount'"), R.id.current_account, "field 'mCurrentAccount'");
    // The same view backs both a field and a click handler, so it is looked up once and the
    // description names both uses for the lookup's error message.
    view = finder.findRequiredView(source, R.id.group_list, "field 'mGroupList' and method 'onGroupItemClick'");
    target.mGroupList = finder.castView(view, R.id.group_list, "field 'mGroupList'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position (p2) reaches the target; the parent, row view and row id are
        // dropped.
        target.onGroupItemClick(p2);
      }
    });
    target.mCarListTopTitle = finder.castView(finder.findRequiredView(source, R.id.car_list_top_title, "field 'mCarListTopTitle'"), R.id.car_list_top_title, "field 'mCarListTopTitle'");
    view = finder.findRequiredView(source, R.id.car_list_content, "field 'mCarListContent' and method 'onUsersItemClick'");
    target.mCarListContent = finder.castView(view, R.id.car_list_content, "field 'mCarListContent'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onUsersItemClick(p2);
      }
    });
    // car_all, car_online and car_offline each get their own listener, but all call carListSelect,
    // which tells them apart by the button's id; it is also called on unchecking, with p1 false.
    view = finder.findRequiredView(source, R.id.car_all, "method 'carListSelect'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.carListSelect(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.car_online, "method 'carListSelect'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.carListSelect(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.car_offline, "method 'carListSelect'");
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.carListSelect(p0, p1);
      }
    });
    view = finder.findRequiredView(source, R.id.car_list_search, "method 'onSearchChanged'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // castParam turns the CharSequence into the Editable that onSearchChanged takes, so the
        // handler runs once per edit with the text after the change; the before and after
        // callbacks do nothing.
        target.onSearchChanged(finder.<Editable>castParam(p0, "onTextChanged", 0, "onSearchChanged", 0));
      }
      @Override public void afterTextChanged(Editable p0) {
      }
    });
  }

  /**
   * Only the view fields are nulled; the listeners attached in bind stay on their views and still
   * reference target.
   */
  @Override public void unbind(T target) {
    target.mCurrentAccount = null;
    target.mGroupList = null;
    target.mCarListTopTitle = null;
    target.mCarListContent = null;
  }
}
