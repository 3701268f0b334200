package com.norverex.android.base.login;

import android.content.Context;

import com.norverex.connection.SocketConnection;

/** Builds a LoginController (package-private constructor) for the start, as its factory does. */
public final class TestLogins {
    public static LoginController create(SocketConnection connection, Context context) {
        return new LoginController(connection, null, context, () -> null);
    }
}
