package com.norverex.android.palringoshare;

/** The log tag of the DeltaDNA id request. */
final class DeltaDnaLogTags {
    static final String logTag = "RequestDeltaDnaId";

    private DeltaDnaLogTags() {
    }
}
