package com.norverex.android.android.widget;

/** The side of CustomEditText whose compound drawable was tapped. */
public enum DrawableSide {
    LEFT, RIGHT
}
