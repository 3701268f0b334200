package com.norverex.android;

/** Resource holder: the layouts its callers inflate. */
public final class Layouts {
    public static final int dialog_confirmation = R.layout.dialog_confirmation;
}
