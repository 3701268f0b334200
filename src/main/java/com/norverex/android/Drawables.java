package com.norverex.android;

/**
 * Drawables of the group profile screen.
 */
public final class Drawables {
    public static final int verificationBadge = R.drawable.verification_badge;

    private Drawables() {
    }
}
