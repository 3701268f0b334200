/*
 * Posted by SnapController.dispatchLinkError. When it runs on the handler, it passes the stored
 * callback URL to onLinkError on every link listener registered at that moment.
 */
package com.belrorix.corekit.controller;

import java.util.Iterator;

final class LinkErrorRunnable implements Runnable {
    final SnapController controller;
    final String callbackUrl;

    LinkErrorRunnable(SnapController controller, String callbackUrl) {
        this.controller = controller;
        this.callbackUrl = callbackUrl;
    }

    @Override
    public final void run() {
        // The snapshot is taken at run time, not at post time, so listeners added in between are
        // included.
        Iterator iterator = controller.snapshotLinkListeners().iterator();

        while (iterator.hasNext()) {
            LinkListenerRegistry.LinkListener listener = (LinkListenerRegistry.LinkListener) iterator.next();
            listener.onLinkError(callbackUrl);
        }

    }
}
