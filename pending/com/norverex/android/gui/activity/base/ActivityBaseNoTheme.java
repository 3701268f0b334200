/*
 * Base activity that runs shared lifecycle work for every subclass. It builds a BaseUiHandler in
 * onCreate and forwards start, resume, pause and stop to it. On start it reconnects the
 * ConnectionService when the subclass's flags ask for it, and it starts and stops HockeyApp usage
 * tracking around resume and pause. Permission results go out as message 700 to a list of weakly
 * held Handlers, which callers add and remove through registerHandler2 and unregisterHandler2.
 */
package com.norverex.android.gui.activity.base;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.norverex.android.base.connection.ConnectionService;
import com.norverex.android.gui.BaseUiHandler;
import com.norverex.android.util.PermissionResultListener;
import com.norverex.android.util.SearchViewUtil;
import com.norverex.core.AppLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.hockeyapp.android.Tracking;

//@formatter:off
public abstract class ActivityBaseNoTheme extends AppCompatActivity implements
        BaseActivityListener, PermissionResultListener {

    /**
     * Created in onCreate and set to null in onDestroy, so it is only usable between those two
     * callbacks.
     */
    protected BaseUiHandler uiHandler;

    // Handlers notified of permission results; not synchronised
    protected List<WeakReference<Handler>> handlers;

    /**
     * The handler list is built first so it exists for any later registration. The progress
     * feature is requested before super.onCreate because window features must be requested before
     * content is added, and the spinner is then hidden so it starts off.
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handlers = new ArrayList<>();

        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        onPostCreateSetup();

        // Force left-to-right layout on API 17
        if (Build.VERSION.SDK_INT == 17) {
            // Applies only on exactly API 17, the first level with layout direction support; every
            // other version keeps the default direction.
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        setProgressBarIndeterminateVisibility(false);

        uiHandler = new BaseUiHandler(this);

        SearchViewUtil.applyActivityDefaults(this);
    }

    @Override
    protected void onStart() {
        // Flag 2: the activity needs a live connection
        if ((getActivityFlags() & 2) > 0) {
            // With flags 3, 3 & 2 = 2 passes the check above; with flags 1 the result is 0 and no
            // connection is tried. A connect happens only when the service reports no connection,
            // and it runs before super.onStart.
            ConnectionService connectionService = ConnectionService.getInstance();
            if (!connectionService.isConnected()) {
                AppLogger.debug(getLogTag(), "onStart() (re)establish V3 connection");
                connectionService.connect(getApplicationContext());
            }
        }
        super.onStart();
        // uiHandler is started only after the framework's own start work has run.
        uiHandler.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHandler.onResume();
        // Tracking starts after resume and stops in onPause, so measured usage covers only the
        // foreground period.
        Tracking.startUsage(this);
    }

    @Override
    protected void onPause() {
        // The handler is paused before the framework pause, the reverse of onResume where it is
        // resumed after; onStop keeps the same reverse order.
        uiHandler.onPause();
        super.onPause();
        Tracking.stopUsage(this);
    }

    @Override
    protected void onStop() {
        uiHandler.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the handler, which was built with a reference to this activity.
        uiHandler = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the menu key as handled, so the default menu handling never runs;
        // every other key falls through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Consume the menu key
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (permissions.length == 0) {
            // Request was cancelled
            return;
        }

        // The result counts as granted only if every entry equals PERMISSION_GRANTED; grants {0,
        // -1} stop at index 1 and give false.
        boolean allPermissionsGranted = true;
        for (int i=0; i<grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }

        // Notify all registered handlers of the result
        Bundle b = new Bundle();
        // Receivers read these two keys from the data of message 700.
        b.putInt("REQUEST_CODE", requestCode);
        b.putBoolean("PERMISSIONS_GRANTED", allPermissionsGranted);

        // The index advances only after a delivery; when a cleared reference is removed, the next
        // entry shifts into slot i, so no entry is skipped.
        for (int i=0; i<handlers.size(); ) {
            Handler h = handlers.get(i).get();
            if (h == null) {
                handlers.remove(i);
                AppLogger.debug(getLogTag(), "onRequestPermissionsResult() removed invalid handler, total: " + handlers.size());
            } else {
                Message msg = Message.obtain(h, 700);
                msg.setData(b);
                msg.sendToTarget();
                i++;
            }
        }
    }

    /**
     * A weak reference is added only when the handler is not already in the list, so registering
     * twice keeps one entry, and the list does not keep the handler alive.
     */
    public void registerHandler2(Handler handler) {
        int index = findHandlerIndex(handler);
        if (index == -1) {
            handlers.add(new WeakReference<>(handler));
            AppLogger.debug(getLogTag(), "registerHandler() total: " + handlers.size());
        }
    }

    /**
     * Unregistering a handler that is not in the list changes nothing.
     */
    public void unregisterHandler2(Handler handler) {
        int index = findHandlerIndex(handler);
        if (index != -1) {
            handlers.remove(index);
            AppLogger.debug(getLogTag(), "unregisterHandler() total: " + handlers.size());
        }
    }

    // Also drops handlers that have been garbage collected
    private int findHandlerIndex(Handler handler) {
        int index = -1;
        // Matching is by identity. The returned index fits the cleaned list: for [dead, A, dead,
        // B] and handler B, both dead entries are dropped, B is found at 1, and the final list is
        // [A, B].
        for (int i=0; i<handlers.size(); ) {
            Handler h = handlers.get(i).get();
            if (h == null) {
                handlers.remove(i);
            }
            else {
                if (h == handler) {
                    index = i;
                }
                i++;
            }
        }
        // Returns -1 when the handler is absent or its reference has already been cleared.
        return index;
    }
}
