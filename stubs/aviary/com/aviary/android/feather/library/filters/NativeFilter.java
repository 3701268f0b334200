/*
 * Stand-in for the rest of the Aviary photo-editor SDK, which no registry serves. Only the members
 * the project calls; see README, Stand-ins.
 */
package com.aviary.android.feather.library.filters;

import android.graphics.Bitmap;

import com.aviary.android.feather.library.moa.MoaAction;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter run by Aviary's native Moa engine. The engine is a native library that can't load in
 * the JVM host, so executing a filter fails; the actions and their parameters are kept.
 */
public class NativeFilter {
    protected final List<MoaAction> mActions = new ArrayList<>();

    protected NativeFilter(String action) {
        mActions.add(new MoaAction(action));
    }

    public void executeInPlace(Bitmap bitmap) throws JSONException {
        throw new UnsupportedOperationException("Aviary's native filter engine is not available");
    }
}
