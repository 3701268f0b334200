/*
 * Login callback that, on each response, first empties LoginController's active-request reference
 * and only then runs the shared SecurityLoginCallback handling, which stores the user and notifies
 * listeners.
 */
package com.norverex.android.base.login;

import com.norverex.android.base.connection.ServerResponse;

import callbacks.ResponseListener;

class ClearPendingLoginHandler extends LoginController.SecurityLoginCallback {

    private final LoginController loginController;
    ClearPendingLoginHandler(LoginController loginController, ResponseListener callback) {
        // A qualified superclass constructor call is needed here because SecurityLoginCallback is
        // an inner class of LoginController.
        loginController.super(callback);
        this.loginController = loginController;
    }

    @Override
    public void onResponse(ServerResponse<LoginResult> response, SecurityLoginRequest request) {
        // Frees the slot so that another login can be started
        loginController.getActiveRequest().set(null);

        super.onResponse(response, request);
    }
}
