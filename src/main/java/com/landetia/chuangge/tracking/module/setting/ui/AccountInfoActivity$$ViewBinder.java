/*
 * Binds AccountInfoActivity's password-change TextView and switch Button by id for ButterKnife,
 * and clears both fields on unbind.
 */
package com.landetia.chuangge.tracking.module.setting.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class AccountInfoActivity$$ViewBinder<T extends com.landetia.chuangge.tracking.module.setting.ui.AccountInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup fails with the quoted field description when its id is missing from the layout;
    // castView then casts the view to the field's declared type.
    target.mModifyPwdTv = finder.castView((View) finder.findRequiredView(source, R.id.account_modify_pwd, "field 'mModifyPwdTv'"), R.id.account_modify_pwd, "field 'mModifyPwdTv'");
    target.mSwitchAccountBt = finder.castView((View) finder.findRequiredView(source, R.id.account_switch, "field 'mSwitchAccountBt'"), R.id.account_switch, "field 'mSwitchAccountBt'");
  }

  @Override public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views.
    target.mModifyPwdTv = null;
    target.mSwitchAccountBt = null;
  }
}
