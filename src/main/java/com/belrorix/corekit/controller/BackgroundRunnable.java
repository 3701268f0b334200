/*
 * Posted by SnapController.dispatchBackground. When it runs on the handler, it calls onBackground
 * on every state listener registered at that moment.
 */
package com.belrorix.corekit.controller;

import java.util.Iterator;

final class BackgroundRunnable implements Runnable {
    final SnapController controller;

    BackgroundRunnable(SnapController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // The list is copied, so a listener that registers or is collected while this loop runs
        // does not disturb the iteration.
        Iterator iterator = controller.snapshotStateListeners().iterator();

        while (iterator.hasNext()) {
            ControllerRegistry.StateListener listener = (ControllerRegistry.StateListener) iterator.next();
            listener.onBackground();
        }

    }

}
