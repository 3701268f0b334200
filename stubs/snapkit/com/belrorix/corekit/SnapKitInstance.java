/*
 * Stand-in for the Snap Kit SDK (renamed com.belrorix here), which no registry serves: a sign-in SDK
 * is not rebuilt. Only the members the project calls; see README, Stand-ins.
 */
package com.belrorix.corekit;

public final class SnapKitInstance {
    private final DeepLinkHandler deepLinkHandler = new DeepLinkHandler() {
        // Without the Snapchat app no link comes back to this app, so none is handled.
        @Override public boolean canHandle(android.net.Uri uri) { return false; }
        @Override public void handle(android.net.Uri uri) {}
        @Override public void handleEmpty() {}
    };

    SnapKitInstance() {}

    /** Hands the activity the deep link handler it forwards its link to. */
    public void bindActivity(SnapKitActivity activity) {
        activity.deepLinkHandler = deepLinkHandler;
    }
}
