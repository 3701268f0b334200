/*
 * Stand-in for the Snap Kit SDK (renamed com.belrorix here), which no registry serves: a sign-in SDK
 * is not rebuilt. Only the members the project calls; see README, Stand-ins.
 */
package com.belrorix.corekit.controller;

/** Clears the link listeners, on the handler's thread like the other dispatches. */
final class ClearRunnable implements Runnable {
    private final SnapController controller;

    ClearRunnable(SnapController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        for (Object listener : controller.snapshotLinkListeners()) {
            controller.removeLinkListener((LinkListenerRegistry.LinkListener) listener);
        }
    }
}
