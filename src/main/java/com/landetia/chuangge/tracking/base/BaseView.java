/*
 * The minimal view contract every presenter's view supports: showing and hiding a loading
 * indicator.
 */
package com.landetia.chuangge.tracking.base;

public interface BaseView {

    void showLoading();

    void hideLoading();
}
