package com.norverex.android.gui.activity.page;

/** A screen that names its page, which {@code BaseUiHandler} reads to decide where a connection change sends it. */
public interface PageAware {
    int getPageId();
}
