/*
 * Shows a progress dialog while the account controller signs in, and keeps the screen dimly awake
 * while the dialog is started. build wires up the activity, the titles and a Cancel button that
 * signs out. onStart takes the wake lock, registers the dialog as online-status and login
 * listener, and pushes the current status through myLoginProgressChanged. Progress callbacks then
 * rewrite the title and message on the activity's UI thread. Each of the five login outcome
 * callbacks dismisses the dialog. onStop unregisters, runs the optional stop callback and releases
 * the wake lock.
 */
package com.norverex.android.android.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;

import com.norverex.android.R;
import com.norverex.android.util.Generic;
import com.norverex.core.Log;
import com.norverex.core.constants.OnlineConstants;
import com.norverex.core.controller.account.MyAccountController;
import com.norverex.core.controller.account.MyLoginListener;
import com.norverex.core.controller.account.MyOnlineStatusListener;

import junit.framework.Assert;

public class ConnectionProgressDialog extends ProgressDialog implements MyOnlineStatusListener, MyLoginListener {

    private final String TAG = ConnectionProgressDialog.class.getSimpleName();
    /**
     * With reference counting off, the one release in onStop frees the lock however many times
     * onStart acquired it.
     */
    private final PowerManager.WakeLock mWakeLock;
    /**
     * Set only by build; myLoginProgressChanged dereferences it, so dialogs must be created
     * through build.
     */
    private Activity mActivity;
    private Runnable mOnStopCallack;

    protected ConnectionProgressDialog(Context aContext) {
        super(aContext);

        // Only an Activity context is accepted; build passes its activity here.
        Assert.assertTrue(aContext instanceof Activity);

        PowerManager pm = (PowerManager) aContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        mWakeLock.setReferenceCounted(false);
    }

    public static ConnectionProgressDialog build(Activity activity) {
        ConnectionProgressDialog dialog = new ConnectionProgressDialog(activity);
        dialog.mActivity = activity;
        dialog.setTitle(R.string.connection_state_connecting);
        dialog.setMessage(activity.getString(R.string.connection_state_connecting));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, 
                         activity.getString(R.string.cancel),
                         new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel signs the account out before closing; with setCancelable(false) below,
                // the back key does not close the dialog.
                MyAccountController.getInstance().signOut();
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        // The percentage is shown in the title by myLoginProgressChanged rather than in the
        // progress bar.
        dialog.setIndeterminate(false);
        return dialog;
    }

    public void setOnStopCallback(Runnable task) {
        mOnStopCallack = task;
    }

    @Override
    public void onStart() {
        // Acquired before the dialog starts, so the screen stays on for the whole time it is
        // started.
        mWakeLock.acquire();
        super.onStart();

        MyAccountController controller = MyAccountController.getInstance();
        if (null != controller) {
            controller.addOnlineStatusListener(this);
            controller.addLoginListener(this);
            // Pushes the current status with progress 0, so the message is correct at once instead
            // of waiting for the first callback.
            myLoginProgressChanged(controller.getConnectionStatus(), 0);

            // 5 = handshake complete
            if (controller.getConnectionStatus() == 5) {
                Log.w(TAG, "somthing wrong - handshake already finished");
                dismiss();
            }
        } else {
            // Without a controller no callbacks would ever arrive, so the dialog closes
            // immediately.
            dismiss();
        }
    }

    @Override
    public void onStop() {
        MyAccountController controller = MyAccountController.getInstance();
        if (null != controller) {
            // Unregistering first stops progress and login callbacks from reaching a stopped
            // dialog.
            controller.removeOnlineStatusListener(this);
            controller.removeLoginListener(this);
        }

        super.onStop();

        // Runs after super.onStop each time the dialog stops, whatever closed it.
        if (null != mOnStopCallack) {
            mOnStopCallack.run();
        }
        mWakeLock.release();
    }

    // #######   MyOnlineStatusListener interface implementation #######
    @Override
    public void myOnlineStatusChanged(OnlineConstants.OnlineStatus onlineStatus) {
    }

    // ###### MyLoginListener interface implementation ######
    @Override
    public void loginSuccess() {
        Log.d(TAG, "loginSuccess - this:" + this);
        this.dismiss();
    }

    @Override
    public void loggedOut() {
        Log.d(TAG, "loggedOut"); 
        this.dismiss();
    }
    
    @Override
    public void loginFailed(String errorString) {
        Log.d(TAG, "loginFailed:" + errorString);
        this.dismiss();
    }

    @Override
    public void ghosted() {
        Log.d(TAG, "ghosted");        
        this.dismiss();
    }

    @Override
    public void connectionLost() {
        Log.d(TAG, "connectionLost");
        this.dismiss();
    }
    // ### end of MyLoginListener ###

    @Override
    public void myLoginProgressChanged(final int onlineStatus, final int progress) {
        Log.v(TAG, "myLoginProgressChanged: " + onlineStatus + ", progress: " + progress);
        
        // Callbacks can arrive on any thread; the view updates are posted to the activity's UI
        // thread.
        Runnable uiUpdate = new Runnable() {

            @Override
            public void run() {
                // A finishing activity is left alone, so no view is touched while it is torn down.
                if (mActivity.isFinishing()) {
                    return;
                }

                if (ConnectionProgressDialog.this.isShowing()) {
                    try {
                        // For progress 40 the title becomes the connecting text followed by "
                        // (40%)".
                        ConnectionProgressDialog.this.setTitle(ConnectionProgressDialog.this.getContext().getString(R.string.connection_state_connecting) + " (" + progress + "%)");
                        int resStr = Generic.connectionStatusToStrId(onlineStatus);
                        ConnectionProgressDialog.this.setMessage(ConnectionProgressDialog.this.getContext().getString(resStr));
                        Log.v(TAG, "online:" + onlineStatus + ", status:" + mActivity.getString(resStr));
                    } catch (Exception e) {
                    	// Any exception from the string lookup or the setters is logged and this
                    	// single update is dropped, so the callback does not fail.
                    	Log.w(TAG, e.toString());
                    }
                }
            }
        };
        mActivity.runOnUiThread(uiUpdate);
    }
}
