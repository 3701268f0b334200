package com.norverex.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norverex.core.controller.account.AppSession;

/**
 * The incoming side of {@link RequestCredentialsService}: a bound client sends message 1 with its
 * connect version and its reply messenger. A client older than the service supports is answered
 * with message 3; any other is kept until credentials are returned (message 2), at once when an
 * account is signed in, else on the next login broadcast.
 */
final class CredentialsHandler extends Handler {

    static final int MSG_REQUEST_CREDENTIALS = 1;
    static final int CONNECT_MIN_VERSION = 1;

    private final RequestCredentialsService service;

    CredentialsHandler(RequestCredentialsService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_REQUEST_CREDENTIALS || msg.replyTo == null) {
            super.handleMessage(msg);
            return;
        }
        int version = msg.getData().getInt("NORVEREX_CLIENT_CONNECT_VERSION");
        if (version < CONNECT_MIN_VERSION) {
            service.returnVersionIncompatibility2(msg.replyTo, version, CONNECT_MIN_VERSION);
            return;
        }
        synchronized (service.clients) {
            service.clients.add(msg.replyTo);
        }
        AppSession session = AppSession.getInstance();
        if (session.getUsername() != null) {
            service.returnCredentials2(session.getUsername(), session.getPassword());
        }
    }
}
