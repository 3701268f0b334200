/*
 * Stand-in for the Snap Kit SDK (renamed com.belrorix here), which no registry serves: a sign-in SDK
 * is not rebuilt. Only the members the project calls; see README, Stand-ins.
 */
package com.belrorix.corekit;

import android.net.Uri;

public interface DeepLinkHandler {
    boolean canHandle(Uri uri);

    void handle(Uri uri);

    void handleEmpty();
}
