package com.norverex.android.base;

/** Resource holder: the base classes' resources, as they name them. */
public final class R {
    public static final class integer {
        public static final int tip_expiry_millis = com.norverex.android.R.integer.tip_expiry_millis;
    }
    public static final class string {
        public static final int socketPath = com.norverex.android.R.string.socketPath;
        public static final int authority = com.norverex.android.R.string.authority;
    }
}
