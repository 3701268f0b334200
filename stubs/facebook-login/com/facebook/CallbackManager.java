/*
 * Stand-in for Facebook Login (com.facebook:facebook-login, a sign-in SDK, not rebuilt here): only the
 * members the project calls. The Facebook app is not on this host, so a login is always cancelled;
 * see README, Stand-ins.
 */
package com.facebook;

import android.content.Intent;

/** Routes activity results back to the SDK; no Facebook screen is ever started here. */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
