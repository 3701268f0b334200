package com.norverex.android.palringoshare;

/** Told the DeltaDNA id that the ordered broadcast's receivers answered with (null when none did). */
public interface DeltaDnaIdCallback {
    void onIdReceived(String deltaDnaId);
}
