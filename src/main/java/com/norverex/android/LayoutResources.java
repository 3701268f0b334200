/*
 * Names layout ids, each an R.layout entry, for the empty state view, dialog grid items, the media
 * tray, profile editing and the record button.
 */
package com.norverex.android;

/**
 * Layout ids.
 */
public final class LayoutResources {

    public static final int empty_state_view = R.layout.empty_state_view;
    public static final int dialogGridItem = R.layout.dialog_grid_item;

    private LayoutResources() {
    }
    public static final int media_tray_widget = R.layout.media_tray_widget;
    public static final int activityProfileEdit = R.layout.activity_profile_edit;
    public static final int recordButtonLayout = R.layout.record_button;
}
