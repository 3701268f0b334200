package com.norverex.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norverex.common.Logger;
import com.norverex.core.controller.account.AppSession;

public class LoginBroadcastReceiver extends BroadcastReceiver {

    final RequestCredentialsService service;

    public LoginBroadcastReceiver(final RequestCredentialsService nService) {
        super();
        this.service = nService;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.debug(RequestCredentialsService.TAG, LoginBroadcastReceiver.class.getSimpleName() + ".onReceive()");

        if (this.service.clients != null) {
            AppSession session = AppSession.getInstance();
            String username = session.getUsername();
            String password = session.getPassword();

            this.service.returnCredentials2(username, password);
        }
    }
}
