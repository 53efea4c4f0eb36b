/*
 * Checks credentials, sends them to the login API and reports each outcome through a
 * LoginCallback. The constructor loads the saved credentials from login_state and can schedule an
 * auto-login. login checks for blank fields and calls apiManager with this object as the
 * ApiCallback. onSuccess then persists credentials and group_id before it signals success.
 */
package com.landetia.chuangge.tracking.module.login.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.landetia.chuangge.tracking.api.ApiCallback;
import com.landetia.chuangge.tracking.api.ApiException;
import com.landetia.chuangge.tracking.base.CachedBase;
import com.landetia.chuangge.tracking.bean.LoginResponse;
import com.landetia.chuangge.tracking.util.LogUtil;

import java.util.Map;

public class LoginModelImpl extends CachedBase implements ApiCallback, LoginModel {
  private static final String TAG = "LoginModelImpl";

  private static final long COUNTDOWN_AUTOLOGIN_TIME = 300; // 300ms

  private String username;
  private String password;

  private LoginCallback callback;
  private SharedPreferences prefs;
  private Context context;

  /**
   * @param callback 当前界面LoginActivity回调
   */
  public LoginModelImpl(Context context, LoginCallback callback) {
    this.context = context;
    this.callback = callback;

    this.prefs = context.getSharedPreferences("login_state", Context.MODE_PRIVATE);
    this.username = prefs.getString("user_name", "");
    this.password = prefs.getString("user_pwd", "");

    if (prefs.getBoolean("auto_login", false)) {
      // Fires once after 300 ms: the interval equals the total, and onTick is empty. The delay
      // also lets the constructor return first, so LoginPresenter has already assigned loginModel
      // before onLoginRequest routes back into login.
      new CountDownTimer(COUNTDOWN_AUTOLOGIN_TIME, COUNTDOWN_AUTOLOGIN_TIME) {
        @Override public void onTick(long millisUntilFinished) {
        }

        @Override public void onFinish() {
          // Uses the values loaded above. If either saved value is empty, nothing happens and the
          // user has to log in by hand.
          if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            LoginModelImpl.this.callback.onLoginRequest(username, password);
          }
        }
      }.start();
    }
  }

  @Override public void login(String username, String password) {
    if (TextUtils.isEmpty(username)) {
      callback.onUsernameEmpty();
      return;
    }
    if (TextUtils.isEmpty(password)) {
      callback.onPasswordEmpty();
      return;
    }

    // The fields are overwritten only after both checks pass, so onSuccess saves the same pair
    // that was sent.
    this.username = username;
    this.password = password;

    LogUtil.log(TAG, "button login username = " + this.username);

    apiManager.login(this.username, this.password, null, this);
  }

  @Override public void onError(Map params, ApiException e) {
    callback.onError(e.getDetail());
  }

  @Override public void onSuccess(Map params, Object data) {
    boolean rememberPwd = prefs.getBoolean("remember_pwd", false);
    boolean autoLogin = prefs.getBoolean("auto_login", false);

    LoginResponse loginResp = (LoginResponse) data;

    SharedPreferences.Editor editor = prefs.edit();
    // Credentials are written when either box is set, but group_id is written on every successful
    // login.
    if (rememberPwd | autoLogin) {
      editor.putString("user_name", username);
      editor.putString("user_pwd", password);
    }
    editor.putInt("group_id", loginResp.getGroupId());
    editor.apply();

    callback.onLoginSuccess();
  }
}
