/*
 * Account screen that shows the user name in two labels and sends taps on its two controls through
 * one onClick. initViews fills the labels, initData attaches the activity as listener to both
 * bound views, and onClick tells the views apart by id.
 */
package com.landetia.chuangge.tracking.module.setting.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;

@ActivityFragmentInject(contentViewId = R.layout.activity_account,
        toolbarTitle = R.string.account_info)
public class AccountInfoActivity extends MenuActivity
        implements View.OnClickListener {
    @Bind(R.id.account_modify_pwd) TextView mModifyPwdTv;
    @Bind(R.id.account_switch) Button mSwitchAccountBt;

    @Override protected void initViews() {
        TextView name = (TextView) findViewById(R.id.account_name);
        TextView num = (TextView) findViewById(R.id.account_num);
        // Both labels are built from userName, each after its own string resource prefix.
        String nameStr = getString(R.string.name) + userName;
        String accountStr = getString(R.string.account) + userName;
        name.setText(nameStr);
        num.setText(accountStr);
    }

    @Override protected void initData() {
        mModifyPwdTv.setOnClickListener(this);
        mSwitchAccountBt.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        // Dispatch is by view id, because both registered views share this one listener.
        switch (v.getId()) {
            case R.id.account_modify_pwd:
                navigateTo(ModifyPwdActivity.class);
                break;
            case R.id.account_switch:
                break;
        }
    }
}
