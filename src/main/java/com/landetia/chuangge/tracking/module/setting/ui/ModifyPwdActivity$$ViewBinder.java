/*
 * Binds the four password-form views of ModifyPwdActivity, three EditText fields and the confirm
 * button, by id for ButterKnife, and nulls them again on unbind.
 */
package com.landetia.chuangge.tracking.module.setting.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.landetia.chuangge.tracking.R;

public class ModifyPwdActivity$$ViewBinder<T extends com.landetia.chuangge.tracking.module.setting.ui.ModifyPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each findRequiredView call fails and names the field if its id is missing; castView then
    // returns the EditText or Button type the field expects.
    target.mNewPwdEt = finder.castView((View) finder.findRequiredView(source, R.id.modify_pwd_new_pwd, "field 'mNewPwdEt'"), R.id.modify_pwd_new_pwd, "field 'mNewPwdEt'");
    target.mOldPwdEt = finder.castView((View) finder.findRequiredView(source, R.id.modify_pwd_old_pwd, "field 'mOldPwdEt'"), R.id.modify_pwd_old_pwd, "field 'mOldPwdEt'");
    target.mConfirmPwdEt = finder.castView((View) finder.findRequiredView(source, R.id.modify_pwd_confirm_old_pwd, "field 'mConfirmPwdEt'"), R.id.modify_pwd_confirm_old_pwd, "field 'mConfirmPwdEt'");
    target.mConfirmBtn = finder.castView((View) finder.findRequiredView(source, R.id.modify_pwd_confirm_btn, "field 'mConfirmBtn'"), R.id.modify_pwd_confirm_btn, "field 'mConfirmBtn'");
  }

  @Override public void unbind(T target) {
    // Clearing all four fields releases the views held by the activity.
    target.mNewPwdEt = null;
    target.mOldPwdEt = null;
    target.mConfirmPwdEt = null;
    target.mConfirmBtn = null;
  }
}
