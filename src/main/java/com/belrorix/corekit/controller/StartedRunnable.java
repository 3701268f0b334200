/*
 * Posted by SnapController.dispatchStarted. When it runs on the handler, it calls onForeground on
 * every state listener registered at that moment.
 */
package com.belrorix.corekit.controller;

import java.util.Iterator;

final class StartedRunnable implements Runnable {
    final SnapController controller;

    StartedRunnable(SnapController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // This copies the current state listeners, so changes made during the callbacks do not
        // affect this pass.
        Iterator iterator = controller.snapshotStateListeners().iterator();

        while (iterator.hasNext()) {
            ControllerRegistry.StateListener listener = (ControllerRegistry.StateListener) iterator.next();
            listener.onForeground();
        }

    }

}
