/*
 * Stand-in for the rest of the Aviary photo-editor SDK, which no registry serves. Only the members
 * the project calls; see README, Stand-ins.
 */
package com.aviary.android.feather.library.moa;

/** A point parameter of a filter action. */
public final class MoaPointParameter {
    private float x, y;

    public void setValue(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
