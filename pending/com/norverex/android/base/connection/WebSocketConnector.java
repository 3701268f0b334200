/*
 * A lazily created shared instance: the first getInstance call builds it, and the private
 * constructor stops callers creating others.
 */
package com.norverex.android.base.connection;

public class WebSocketConnector extends WebSocketConnectorBase {
    private static WebSocketConnector instance;

    public static WebSocketConnector getInstance() {
        if (instance == null) {
            instance = new WebSocketConnector();
        }
        return instance;
    }

    private WebSocketConnector() {
        super();
    }
}
