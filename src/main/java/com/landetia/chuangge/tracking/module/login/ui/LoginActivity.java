/*
 * Runs the login screen. It restores the remember-password and auto-login boxes and any saved
 * credentials, shows a first-run terms prompt, and sends the typed credentials to LoginPresenter.
 * Tapping login goes through LoginPermissionHelper, which calls attemptLogin only once location,
 * phone-state and storage are granted; otherwise it calls the rationale, denied or never-ask
 * handlers here. The two boxes are kept consistent and written to loginPrefs under the same keys
 * LoginModelImpl reads.
 */
package com.landetia.chuangge.tracking.module.login.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;

import com.baidu.android.pushservice.PushManager;
import com.landetia.chuangge.tracking.R;
import com.landetia.chuangge.tracking.annotation.ActivityFragmentInject;
import com.landetia.chuangge.tracking.base.BaseActivity;
import com.landetia.chuangge.tracking.base.BasePresenter;
import com.landetia.chuangge.tracking.module.WebActivity;
import com.landetia.chuangge.tracking.module.login.presenter.LoginPresenter;
import com.landetia.chuangge.tracking.module.login.view.LoginView;
import com.landetia.chuangge.tracking.module.main.ui.HomeActivity;
import com.landetia.chuangge.tracking.util.LogBuffer;
import com.landetia.chuangge.tracking.widget.customview.UsePromptsDialog;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions @ActivityFragmentInject(contentViewId = R.layout.activity_login,
    toolbarTitle = R.string.action_login) public class LoginActivity extends BaseActivity
    implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener,
    LoginView {

  @Bind(R.id.login_username) EditText mUsernameEt;
  @Bind(R.id.login_password) EditText mPasswordEt;

  @Bind(R.id.login_button) Button mLoginButton;

  @Bind(R.id.login_delete_account) ImageView mDeleteAccount;
  @Bind(R.id.login_delete_pwd) ImageView mDeletePwd;

  @Bind(R.id.login_remember_pwd) CheckBox mRememberPwdChkBox;
  @Bind(R.id.login_auto_login) CheckBox mAutoLoginChkBox;

  /**
   * Delegates to newPresenter, whose LoginPresenter return type matches the cast in attemptLogin.
   */
  @Override protected BasePresenter createPresenter() {
    return newPresenter();
  }

  /**
   * Package-private, like the other permission handlers, because LoginPermissionHelper calls it
   * from outside the class. The request's proceed or cancel decides what happens next.
   */
  @OnShowRationale({
      Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  }) void showRationale(final PermissionRequest request) {
    showPermissionDialog(R.string.permission_warn, request);
  }

  @Override protected void initViews() {
    toolbar.setVisibility(View.INVISIBLE);

    boolean rememberPwd = loginPrefs.getBoolean("remember_pwd", false);
    boolean autoLogin = loginPrefs.getBoolean("auto_login", false);

    mRememberPwdChkBox.setChecked(rememberPwd);
    mAutoLoginChkBox.setChecked(autoLogin);

    // Saved credentials fill the fields only when a box is set and both values are non-empty. In
    // that case the early returns also skip the first-open check below, so no terms prompt is
    // shown.
    if (rememberPwd || autoLogin) {
      if (TextUtils.isEmpty(userName)) return;
      if (TextUtils.isEmpty(userPwd)) return;

      mUsernameEt.setText(userName);
      mPasswordEt.setText(userPwd);
    }

    // is_first_open defaults to true, so a fresh install sees the prompt. Only onConfirm clears
    // the flag, so viewing the terms without confirming shows the prompt again next time.
    boolean isFirstOpen = loginPrefs.getBoolean("is_first_open", true);

    if (isFirstOpen) {
      UsePromptsDialog dialog = new UsePromptsDialog(this,
          new UsePromptsDialog.onPromptsDialogListener() {
            @Override public void onConfirm() {
              SharedPreferences.Editor editor = loginPrefs.edit();
              editor.putBoolean("is_first_open", false);
              editor.apply();
            }

            @Override public void onCancel() {
              // Declining the terms closes the screen, and its onDestroy then ends the process.
              finish();
            }

            @Override public void onClickTerms() {
              Intent web = new Intent(LoginActivity.this, WebActivity.class);
              startActivity(web);
            }
          });

      dialog.show();
    }
  }

  @Override protected void initData() {
    // add listeners
    mUsernameEt.setOnFocusChangeListener(this);
    mPasswordEt.setOnFocusChangeListener(this);

    mLoginButton.setOnClickListener(this);

    mDeleteAccount.setOnClickListener(this);
    mDeletePwd.setOnClickListener(this);

    mRememberPwdChkBox.setOnCheckedChangeListener(this);
    mAutoLoginChkBox.setOnCheckedChangeListener(this);

    // The clear icon follows the text after every edit. For example, typing two spaces keeps it
    // hidden, because the content is trimmed before the empty check.
    mUsernameEt.addTextChangedListener(new TextWatcher() {

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(editable.toString().trim())) {
          mDeleteAccount.setVisibility(View.INVISIBLE);
        } else {
          mDeleteAccount.setVisibility(View.VISIBLE);
        }
      }
    });

    // Applies the same rule to the password field and its clear icon.
    mPasswordEt.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable editable) {
        if (TextUtils.isEmpty(editable.toString().trim())) {
          mDeletePwd.setVisibility(View.INVISIBLE);
        } else {
          mDeletePwd.setVisibility(View.VISIBLE);
        }
      }
    });
  }

  @Override public void showToast(String s) {
    Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
  }

  protected LoginPresenter newPresenter() {
    return new LoginPresenter(this);
  }

  @Override public void showUsernameError() {
    mUsernameEt.setError(getString(R.string.username_error));
  }

  @Override public void showPasswordError() {
    mPasswordEt.setError(getString(R.string.password_error));
  }

  /**
   * Starts the home screen, then starts the push service with the value LogBuffer.getMetaValue
   * returns for the named key.
   */
  @Override public void navigateToHome() {
    navigateTo(HomeActivity.class);
    PushManager.startWork(this, 0,
        LogBuffer.getMetaValue(this, "com.baidu.lbsapi.API_KEY"));
  }

  /**
   * Runs only after LoginPermissionHelper confirms all three permissions, either at once or from
   * the permission result. It passes the raw field text and leaves the blank checks to the model.
   */
  @NeedsPermission({
      Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  }) void attemptLogin() {
    ((LoginPresenter) presenter).doLogin(mUsernameEt.getText().toString(),
        mPasswordEt.getText().toString());
  }

  /**
   * Keeps the boxes consistent, because auto-login implies remember-password. setChecked fires
   * this listener again when the other box's state changes, so that box's preference is written in
   * a nested call. For example, checking auto-login with remember off writes auto_login=true. The
   * nested call then writes remember_pwd=true and applies, and the outer editor applies last.
   */
  @Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    SharedPreferences.Editor editor = loginPrefs.edit();
    switch (compoundButton.getId()) {
      case R.id.login_remember_pwd:
        editor.putBoolean("remember_pwd", isChecked);
        if (!isChecked) {
          mAutoLoginChkBox.setChecked(false);
        }
        break;
      case R.id.login_auto_login:
        editor.putBoolean("auto_login", isChecked);
        if (isChecked) {
          mRememberPwdChkBox.setChecked(true);
        }
        break;
    }
    editor.apply();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.login_button:
        // Login always goes through the permission helper and never calls attemptLogin directly.
        LoginPermissionHelper.requestLogin(this);
        break;
      case R.id.login_delete_account:
        mUsernameEt.setText("");
        break;
      case R.id.login_delete_pwd:
        mPasswordEt.setText("");
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Ends the whole process once this activity is destroyed, after the superclass cleanup has
    // run.
    System.exit(0);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    switch (v.getId()) {
      case R.id.login_username:
        if (!hasFocus) { // 失去焦点,隐藏删除按钮
          mDeleteAccount.setVisibility(View.INVISIBLE);
        } else {
          // Gaining focus shows the icon only for non-blank text, which matches the text watchers.
          if (TextUtils.isEmpty(mUsernameEt.getText().toString().trim())) return;

          mDeleteAccount.setVisibility(View.VISIBLE);
        }
        break;
      case R.id.login_password:
        if (!hasFocus) {
          mDeletePwd.setVisibility(View.INVISIBLE);
        } else {
          if (TextUtils.isEmpty(mPasswordEt.getText().toString().trim())) return;

          mDeletePwd.setVisibility(View.VISIBLE);
        }
        break;
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwards the result so the helper can match its request code 0 and continue to attemptLogin
    // or to the denial handlers.
    LoginPermissionHelper.handlePermissionResult(this, requestCode, grantResults);
  }

  @OnPermissionDenied({
      Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  }) void showPermissionDenied() {
    showToast(getString(R.string.can_not_login_by_permission_denied));
  }

  @OnNeverAskAgain({
      Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  }) void showNeverAskAgain() {
    // Names the phone, location and storage permission groups for the settings prompt.
    showSettingsDialog("电话、位置、存储");
  }
}
