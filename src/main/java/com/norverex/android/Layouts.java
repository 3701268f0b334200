/*
 * Holds four R.layout ids; vm_playback and outgoing_vm_playback are separate layouts, so changing
 * one leaves the other as it is.
 */
package com.norverex.android;

/** Resource holder: the layouts its callers inflate. */
public final class Layouts {
    public static final int dialog_confirmation = R.layout.dialog_confirmation;
    public static final int account_picker_dialog = R.layout.account_picker_dialog;
    public static final int vm_playback = R.layout.vm_playback;
    public static final int outgoing_vm_playback = R.layout.outgoing_vm_playback;
}
