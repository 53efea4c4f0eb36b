/*
 * Connects the login screen and LoginModelImpl. doLogin shows the loading state and hands the
 * credentials to the model, and the model's callbacks come back here to update the view. Every
 * update checks for an attached, non-null view, so results that arrive after the screen detaches
 * are dropped.
 */
package com.landetia.chuangge.tracking.module.login.presenter;

import android.content.Context;

import com.landetia.chuangge.tracking.base.BasePresenter;
import com.landetia.chuangge.tracking.module.login.model.LoginModel;
import com.landetia.chuangge.tracking.module.login.model.LoginModelImpl;
import com.landetia.chuangge.tracking.module.login.view.LoginView;

public class LoginPresenter extends BasePresenter<LoginView>
    implements LoginModel.LoginCallback {

  private LoginModel loginModel;

  public LoginPresenter(Context context) {
    // Passes itself as the callback, so the model's auto-login timer also enters through
    // onLoginRequest and then doLogin.
    loginModel = new LoginModelImpl(context, this);
  }

  @Override public void onUsernameEmpty() {
    if (isViewAttached() && getView() != null) {
      getView().showUsernameError();
      getView().hideLoading();

    }
  }

  @Override public void onError(String error) {
    if (isViewAttached() && getView() != null) {
      getView().showToast(error);
      getView().hideLoading();
    }
  }

  @Override public void onLoginRequest(String username, String password) {
    doLogin(username, password);
  }

  @Override public void onPasswordEmpty() {
    if (isViewAttached() && getView() != null) {
      getView().showPasswordError();
      getView().hideLoading();
    }
  }

  public void doLogin(String username, String password) {
    if (isViewAttached() && getView() != null) {
      // Loading is shown before validation, and the empty-field callbacks hide it again. The model
      // call runs even when no view is attached.
      getView().showLoading();
    }
    loginModel.login(username, password);
  }

  @Override public void onLoginSuccess() {
    if (isViewAttached() && getView() != null) {
      getView().navigateToHome();
      getView().hideLoading();
    }
  }
}
