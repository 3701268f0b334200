/*
 * Callback interface through which an implementer receives a single boolean outcome.
 */
package com.norverex.android.gui;

public interface ResultListener {

    /**
     * Invoked with the boolean outcome being reported.
     */
    void onResult(boolean result);
}
