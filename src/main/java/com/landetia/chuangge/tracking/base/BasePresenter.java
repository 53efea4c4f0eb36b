/*
 * Holds a presenter's view through a weak reference, so the presenter never keeps its view alive;
 * getView returns null before attachView, after detachView, or once the view has been garbage
 * collected.
 */
package com.landetia.chuangge.tracking.base;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<T extends BaseView> {

    protected Reference<T> view;

    public void attachView(T view) {
        this.view = new WeakReference<>(view);
    }

    protected T getView() {
        if (view == null) return null;
        return view.get();
    }

    public boolean isViewAttached() {
        return view != null && view.get() != null;
    }

    public void detachView() {
        if (view != null) {
            view.clear();
            view = null;
        }
    }


}
