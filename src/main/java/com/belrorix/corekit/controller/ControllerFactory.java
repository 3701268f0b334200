/*
 * Static create makes a new SnapController bound to the given Handler each time it is called.
 */
package com.belrorix.corekit.controller;

import android.os.Handler;

import dagger.internal.Factory;

public abstract class ControllerFactory implements Factory {
    public static SnapController create(Handler handler) {
        return new SnapController(handler);
    }
}
