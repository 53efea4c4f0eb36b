package com.landetia.chuangge.tracking.module.login.ui;

/**
 * The login screen's permission request (proceed asks again, cancel shows the denied toast): the
 * library's request type, so BaseActivity's rationale dialog can take it.
 */
public interface PermissionRequest extends permissions.dispatcher.PermissionRequest {
}
