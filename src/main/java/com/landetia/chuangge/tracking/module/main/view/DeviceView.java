package com.landetia.chuangge.tracking.module.main.view;

import com.landetia.chuangge.tracking.base.BaseView;

/**
 * View contract of the device screen; its tabs are fragments with their own views, so it adds
 * nothing to BaseView.
 */
public interface DeviceView extends BaseView {
}
