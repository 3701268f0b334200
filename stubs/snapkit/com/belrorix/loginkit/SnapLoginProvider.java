/*
 * Stand-in for the Snap Kit SDK (renamed com.belrorix here), which no registry serves: a sign-in SDK
 * is not rebuilt. Only the members the project calls; see README, Stand-ins.
 */
package com.belrorix.loginkit;

import android.content.Context;

public final class SnapLoginProvider {
    private SnapLoginProvider() {}

    public static SnapLogin get(Context context) {
        return new SnapLogin();
    }
}
