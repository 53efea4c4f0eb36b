/*
 * Password-change form that holds three text fields and a confirm button and sends button taps to
 * its own onClick. Only the button gets a listener, and it gets it in initData after binding has
 * filled the fields.
 */
package com.landetia.chuangge.tracking.module.setting.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;

@ActivityFragmentInject(contentViewId = R.layout.activity_modify_pwd,
        toolbarTitle = R.string.modify_password)
public class ModifyPwdActivity extends MenuActivity
        implements View.OnClickListener {
    @Bind(R.id.modify_pwd_new_pwd) EditText mNewPwdEt;
    @Bind(R.id.modify_pwd_old_pwd) EditText mOldPwdEt;
    @Bind(R.id.modify_pwd_confirm_old_pwd) EditText mConfirmPwdEt;
    @Bind(R.id.modify_pwd_confirm_btn) Button mConfirmBtn;

    @Override protected void initViews() {

    }

    @Override protected void initData() {
        // The activity itself is the listener, so button taps arrive in onClick below.
        mConfirmBtn.setOnClickListener(this);
    }

    @Override public void onClick(View v) {

    }
}
