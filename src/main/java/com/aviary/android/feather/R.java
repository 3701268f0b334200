package com.aviary.android.feather;

/** Resource holder for the Aviary widgets' attributes. */
public final class R {
    public static final class styleable {
        public static final int[] ImageViewWithSelection = com.norverex.android.R.styleable.ImageViewWithSelection;
        public static final int[] ImageViewWithShadow = com.norverex.android.R.styleable.ImageViewWithShadow;
        public static final int[] TextViewCustomFont = com.norverex.android.R.styleable.TextViewCustomFont;
    }
}
