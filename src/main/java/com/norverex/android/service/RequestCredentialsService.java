package com.norverex.android.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.norverex.common.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class RequestCredentialsService extends Service {

	static final String TAG = RequestCredentialsService.class.getSimpleName();
	private LoginBroadcastReceiver loginReceiver;

    @Override
    public void onCreate() {
        Logger.debug(TAG, "onCreate()");
        super.onCreate();
        clients = new HashSet<Messenger>();
        loginReceiver = new LoginBroadcastReceiver(this);

        LocalBroadcastManager.getInstance(this).registerReceiver(loginReceiver, new IntentFilter(LoginBroadcastReceiver.class.getSimpleName()));
    }

	@Override
	public IBinder onBind(Intent intent) {
		Logger.debug(TAG, "onBind()");
		return incomingMessenger.getBinder();
	}

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy()");

        this.clients.clear();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);

        super.onDestroy();

    }

    final Messenger incomingMessenger = new Messenger(new CredentialsHandler(this));
    Set<Messenger> clients;

    final void returnCredentials2(final String username, final String password) {
        Logger.debug(TAG, "returnCredentials() " + username);
        // Send the credentials back to the requesting clients
        // and clear the client list
        final Message outMessage = Message.obtain(null, 2);
        final Bundle outBundle = new Bundle();
        final Intent returnIntent = new Intent("com.norverex.android.REQUEST_TOKEN");
        returnIntent.putExtra("USERNAME", username);
        returnIntent.putExtra("PASSWORD", password);
        outBundle.putParcelable("REQUEST_TOKEN_INTENT", returnIntent);
        outMessage.setData(outBundle);
        synchronized (this.clients) {
            Iterator<Messenger> i = this.clients.iterator();
            while (i.hasNext()) {
                Messenger client = i.next();
                try {
                    client.send(outMessage);
                } catch (RemoteException e) {
                    Logger.warn(TAG, "returnCredentials() " + e.getClass().getSimpleName() + ": " + e.getMessage());
                }
            }
            this.clients.clear();
        }
    }

    final void returnVersionIncompatibility2(final Messenger client, final int clientConnectVersion, final int serviceConnectMinVersion) {
        Logger.debug(TAG, "returnVersionIncompatibility() " + clientConnectVersion + " | " + serviceConnectMinVersion);
        // Tell the requesting client which connect versions are supported
        final Message outMessage = Message.obtain(null, 3);
        final Bundle outBundle = new Bundle();
        outBundle.putInt("NORVEREX_CLIENT_CONNECT_VERSION", clientConnectVersion);
        outBundle.putInt("SDK_CONNECT_MIN_VERSION_SUPPORTED", serviceConnectMinVersion);
        outMessage.setData(outBundle);
        try {
            client.send(outMessage);
        } catch (RemoteException e) {
            Logger.warn(TAG, "returnVersionIncompatibility() " + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }
}
