/*
 * Base activity that keeps weak references to Handlers and, on each permission result, sends every
 * live handler a message carrying the request code and whether all permissions were granted. The
 * list is created in onCreate, so registering or unregistering must come after it; cleared
 * references are dropped whenever the list is scanned. It also requests an indeterminate progress
 * feature, hides that progress, sets the task description and consumes the menu key.
 */
package app.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.norverex.android.common.SharedConstants;
import com.norverex.android.util.KeyProvider;
import com.norverex.android.util.PermissionUtils;
import com.norverex.android.util.UiHelper;
import com.norverex.common.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseHandlerActivity extends AppCompatActivity implements KeyProvider {

    // Weakly referenced handlers that are notified of permission results
    protected List handlers;

    /**
     * Purges cleared references while scanning; removals only happen past a found match, so the
     * returned index stays valid in the purged list. Returns -1 when the handler is absent.
     */
    private int indexOfHandler(Handler handler) {
        int index = -1;

        for (int i = 0; i < handlers.size(); ) {
            Handler h = (Handler) ((WeakReference) handlers.get(i)).get();

            if (h == null) {
                handlers.remove(i);
            } else {
                if (h == handler)
                    index = i;
                i++;
            }
        }
        return index;
    }

    public void registerHandler2(Handler handler) {
        int index = indexOfHandler(handler);

        // Skipping known handlers keeps each handler in the list at most once.
        if (index == -1) {
            handlers.add(new WeakReference<>(handler));
            Logger.debug(getKey(), "registerHandler() total: " + handlers.size());
        }
    }

    public void unregisterHandler2(Handler handler) {
        int index = indexOfHandler(handler);

        if (index != -1) {
            handlers.remove(index);
            Logger.debug(getKey(), "unregisterHandler() total: " + handlers.size());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        handlers = new ArrayList<>();
        // Requested before super.onCreate, since window features must be requested before content
        // is added.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        getSupportActionBar();

        setProgressBarIndeterminateVisibility(false);

        UiHelper.setActivityTaskDescription(this);
    }

    /**
     * Consumes the menu key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        // An empty permissions array is still forwarded to PermissionUtils, but no handler is
        // notified.
        if (permissions.length == 0)
            return;

        // Stays true when grantResults is empty; e.g. results GRANTED, DENIED give false.
        boolean allPermissionsGranted = true;

        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
        }

        // One Bundle is shared by every message sent below.
        Bundle b = new Bundle();
        b.putInt("REQUEST_CODE", requestCode);
        b.putBoolean("PERMISSIONS_GRANTED", allPermissionsGranted);

        // The index only advances on a live handler, because removing at i shifts the next entry
        // into i.
        for (int i = 0; i < handlers.size(); ) {
            Handler h = (Handler) ((WeakReference) handlers.get(i)).get();

            if (h == null) {
                handlers.remove(i);
                Logger.debug(getKey(),
                        "onRequestPermissionsResult() removed invalid handler, total: " + handlers.size());
            } else {
                // Messages use SharedConstants.MAX_ITEMS as their what code, so handlers must
                // match on that value.
                Message m = Message.obtain(h, SharedConstants.MAX_ITEMS);
                m.setData(b);
                m.sendToTarget();
                i++;
            }
        }
    }
}
