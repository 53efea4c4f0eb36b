/*
 * Screen actions LoginPresenter calls: toasts, field errors and moving to the home screen.
 */
package com.landetia.chuangge.tracking.module.login.view;

import com.landetia.chuangge.tracking.base.BaseView;

public interface LoginView extends BaseView {
  void showToast(String s);

  void showUsernameError();

  void showPasswordError();

  void navigateToHome();
}
