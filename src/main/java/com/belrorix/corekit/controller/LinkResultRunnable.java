/*
 * Posted by SnapController.dispatchLinkResult. When it runs on the handler, it delivers the same
 * LinkResult object to onLinkResult on every link listener registered at that moment.
 */
package com.belrorix.corekit.controller;

import java.util.Iterator;

final class LinkResultRunnable implements Runnable {
    final SnapController controller;
    final LinkResult result;

    LinkResultRunnable(SnapController controller, LinkResult result) {
        this.controller = controller;
        this.result = result;
    }

    @Override
    public final void run() {
        // The copied list lets a listener remove itself inside onLinkResult without breaking this
        // loop.
        Iterator iterator = controller.snapshotLinkListeners().iterator();

        while (iterator.hasNext()) {
            LinkListenerRegistry.LinkListener listener = (LinkListenerRegistry.LinkListener) iterator.next();
            listener.onLinkResult(result);
        }

    }

}
