/*
 * Stand-in for the Snap Kit SDK (renamed com.belrorix here), which no registry serves: a sign-in SDK
 * is not rebuilt. Only the members the project calls; see README, Stand-ins.
 */
package com.belrorix.corekit;

import android.content.Context;

public final class SnapKit {
    private static SnapKitInstance instance;

    private SnapKit() {}

    /** Sets the kit up once; later calls keep the first instance. */
    public static synchronized void initSDK(Context context) {
        if (instance == null) instance = new SnapKitInstance();
    }

    /** Null until {@link #initSDK} has run. */
    public static synchronized SnapKitInstance getInstance(Context context) {
        return instance;
    }
}
