/*
 * login submits credentials, and LoginCallback receives the empty-field, error, success and
 * auto-login request outcomes.
 */
package com.landetia.chuangge.tracking.module.login.model;

public interface LoginModel {
  void login(String username, String password);

  interface LoginCallback {
    void onUsernameEmpty();

    void onError(String error);

    void onLoginRequest(String username, String password);

    void onPasswordEmpty();

    void onLoginSuccess();
  }
}
