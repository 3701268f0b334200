package com.norverex.android.android.widget;

/** Told by CustomEditText when its left or right compound drawable is tapped. */
public interface OnDrawableClickListener {
    void onDrawableClick(DrawableSide side);
}
