/*
 * Registry and dispatcher for reset, state and link listeners. Listeners are held only as weak
 * keys, so registering one does not keep it alive. Each dispatch method posts a runnable to the
 * handler, and that runnable later copies the matching key set and notifies each listener on the
 * handler's thread.
 */
package com.belrorix.corekit.controller;

import android.os.Handler;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class SnapController implements ControllerRegistry, LinkListenerRegistry {
    /**
     * Only the keys are used; the values are always null, which makes each map a weak set.
     */
    private final WeakHashMap resetListeners = new WeakHashMap();
    private final WeakHashMap stateListeners = new WeakHashMap();
    private final WeakHashMap linkListeners = new WeakHashMap();
    private final Handler handler;

    SnapController(Handler handler) {
        this.handler = handler;
    }

    public final void addLinkListener(LinkListenerRegistry.LinkListener linkListener) {
        // Adding the same listener twice keeps one entry, so it is notified once per dispatch.
        linkListeners.put(linkListener, null);
    }

    @Override
    public final void removeLinkListener(LinkListenerRegistry.LinkListener linkListener) {
        linkListeners.remove(linkListener);
    }

    /**
     * The copy is taken so runnables can iterate while listeners are added, removed or collected.
     */
    ArrayList snapshotLinkListeners() {
        return new ArrayList(this.linkListeners.keySet());
    }

    @Override
    public final void addStateListener(ControllerRegistry.StateListener stateListener) {
        stateListeners.put(stateListener, null);
    }

    @Override
    public final void addResetListener(ControllerRegistry.ResetListener resetListener) {
        resetListeners.put(resetListener, null);
    }

    ArrayList snapshotStateListeners() {
        return new ArrayList(this.stateListeners.keySet());
    }

    ArrayList snapshotResetListeners() {
        return new ArrayList(this.resetListeners.keySet());
    }

    public final void dispatchStarted() {
        // Posting rather than calling directly means listeners run later on the handler's thread,
        // in post order.
        handler.post(new StartedRunnable(this));

    }

    public final void dispatchReset() {
        handler.post(new ResetRunnable(this));
    }

    public final void dispatchBackground() {
        handler.post(new BackgroundRunnable(this));
    }

    public final void dispatchClear() {
        handler.post(new ClearRunnable(this));
    }

    public final void dispatchLinkResult(LinkResult result) {
        handler.post(new LinkResultRunnable(this, result));
    }

    public final void dispatchLinkError(String url) {
        handler.post(new LinkErrorRunnable(this, url));
    }

}
