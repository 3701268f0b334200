/*
 * Runs the login screen. On first creation it adds FragmentLogin. While the activity is started,
 * it forwards each connection state change to analytics. It waits for an ACTION_ONLINE broadcast,
 * then announces ACTION_LOGIN_FINISHED and closes itself. A dialog from UiUtils is created and
 * shown on every resume and dismissed on pause. The broadcast receiver lives from onCreate to
 * onDestroy, and the connection listener from onStart to onStop.
 */
package com.norverex.android.gui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norverex.android.Layouts;
import com.norverex.android.ViewIds;
import com.norverex.android.base.connection.ConnectionInfo;
import com.norverex.android.core.event.ConnectionListener;
import com.norverex.android.gui.activity.base.BaseActivity;
import com.norverex.android.gui.fragment.FragmentLogin;
import com.norverex.android.util.UiUtils;
import com.norverex.android.util.analytics.AnalyticsLogger;
import core.util.logging.Logger;
import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class ActivityLogin extends BaseActivity implements ConnectionListener {

    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Holds the dialog created in the latest onResume, and it may be null when UiUtils returns
     * none.
     */
    private Dialog mLoginDialog;

    @Inject
    AnalyticsLogger statusTracker;

    /**
     * Each call adds a new FragmentLogin, tagged with its simple class name, without removing an
     * existing one.
     */
    public void showLoginFragment() {
        FragmentManager fMgr = getSupportFragmentManager();
        FragmentTransaction fTrans = fMgr.beginTransaction();
        fTrans.add(ViewIds.fragment_container, FragmentLogin.newInstance(), FragmentLogin.class.getSimpleName());
        fTrans.commit();
    }

    @Override
    public void onConnectionChanged(int state, int reason) {
        // This is called only between onStart and onStop, while the activity is registered with
        // ConnectionInfo.
        statusTracker.logConnectionState(state, reason);
    }

    @Override
    public void onBackPressed() {
        Logger.debug("aLogin", "onBackPressed()");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Injection happens before super.onCreate so that statusTracker is set before the
        // superclass restores any state or fragments.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        Logger.debug("aLogin", "onCreate");
        setContentView(Layouts.activity_login);
        // The login fragment is added only on first creation; on recreation the restored one
        // is kept.
        if (savedInstanceState == null) {
            showLoginFragment();
        }
        //once online this activity is notified so it can finish
        IntentFilter iF = new IntentFilter();
        iF.addAction("com.norverex.android.ACTION_ONLINE");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                Logger.debug("aLogin", "onReceive() " + intent.getAction());
                Intent i = new Intent();
                i.setAction("com.norverex.android.ACTION_LOGIN_FINISHED");
                sendBroadcast(i);
                ActivityLogin.this.finish();
            }
        };
        // Registered once per creation and unregistered in onDestroy. That keeps exactly one
        // registration alive for the activity's lifetime.
        registerReceiver(mBroadcastReceiver, iF);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        // Clearing the field drops the reference to the anonymous receiver, which holds the
        // activity.
        mBroadcastReceiver = null;
    }

    @Override
    protected void onPause() {
        // A dialog still showing when the activity pauses is dismissed here, so it does not
        // outlive the window. A new one is built on the next resume.
        if (mLoginDialog != null && mLoginDialog.isShowing()) {
            mLoginDialog.dismiss();
            mLoginDialog = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("aLogin", "onResume");
        mLoginDialog = UiUtils.createDialog(this);
        // createDialog may return null, and then nothing is shown.
        if (mLoginDialog != null) {
            mLoginDialog.show();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        Logger.debug("aLogin", "onStart");
        // The listener is added before super.onStart and removed after super.onStop. Connection
        // events are therefore logged only while the activity is started.
        ConnectionInfo.getInstance().addListener(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug("aLogin", "onStop");
        ConnectionInfo.getInstance().removeListener(this);
    }

    @Override
    public int getPageId() {
        return 2;
    }

    @Override
    public String getScreenName() {
        return "aLogin";
    }
}
