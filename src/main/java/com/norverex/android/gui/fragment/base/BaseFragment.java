/*
 * Gives each subclass fragment one message Handler that is registered with the hosting activity on
 * attach and unregistered on detach, but only when that activity is a BaseThemedActivity. Messages
 * that reach the handler go to handleDiscardedMessage, which subclasses can override and which by
 * default only logs msg.what.
 */
package com.norverex.android.gui.fragment.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import app.ui.BaseThemedActivity;

import com.norverex.android.util.KeyProvider;
import com.norverex.common.Logger;

import java.lang.ref.WeakReference;

public abstract class BaseFragment extends Fragment implements KeyProvider {

    /**
     * Created with the fragment, so the no-argument Handler constructor binds it to the Looper of
     * the thread that constructs the fragment. onAttach and onDetach both pass this field, so the
     * instance removed on detach is the registered one only if the field is not reassigned in
     * between.
     */
    protected Handler handler = new WeakMessageHandler(this);

    @Override
    public void onDetach() {
        final Context context = getContext();
        Logger.debug(getKey(), "onDetach() " + (context == null ? "no context" : context.getClass().getSimpleName()));
        // A null context fails instanceof, so a detach without a context only logs.
        if (context instanceof BaseThemedActivity) {
            ((BaseThemedActivity) context).unregisterHandler2(handler);
        }
        super.onDetach();
    }

    protected void handleDiscardedMessage(Message msg) {
        Logger.debug(getKey(), "handleMessage() discarded message " + msg.what);
    }

    @Override
    public void onAttach(Context context) {
        Logger.debug(getKey(), "onAttach() " + context.getClass().getSimpleName());
        super.onAttach(context);
        if (context instanceof BaseThemedActivity) {
            ((BaseThemedActivity) context).registerHandler2(handler);
        }
    }

    // Holds the fragment weakly so a pending message does not keep it alive.
    private static class WeakMessageHandler extends Handler {
        private WeakReference fragmentRef;

        WeakMessageHandler(BaseFragment fragment) {
            this.fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = (BaseFragment) fragmentRef.get();
            if (fragment != null) {
                fragment.handleDiscardedMessage(msg);
            }
        }
    }
}
