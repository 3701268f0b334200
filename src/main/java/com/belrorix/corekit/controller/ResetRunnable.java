/*
 * Posted by SnapController.dispatchReset. When it runs on the handler, it calls onReset on each
 * reset listener that is still registered at that moment.
 */
package com.belrorix.corekit.controller;

import java.util.Iterator;

final class ResetRunnable implements Runnable {
    final SnapController controller;

    ResetRunnable(SnapController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // The iteration runs over a copy of the weak key set, not over the live map.
        Iterator iterator = controller.snapshotResetListeners().iterator();

        while (iterator.hasNext()) {
            ControllerRegistry.ResetListener listener = (ControllerRegistry.ResetListener) iterator.next();
            listener.onReset();
        }

    }

}
