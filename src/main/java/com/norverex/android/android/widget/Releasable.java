package com.norverex.android.android.widget;

/** A view that frees what it holds when AvatarContainer replaces it. */
public interface Releasable {
    void release();
}
