/*
 * Callback contract for reporting a chosen Contactable, with separate methods for plain selection,
 * chat and profile.
 */
package com.norverex.android.gui.fragment;

import com.norverex.core.model.Contactable;

public interface IOnContactableSelectedListener {

    public void onContactableSelected(Contactable contactable);

    public void onContactableChatSelected(Contactable contactable);

    public void onContactableProfileSelected(Contactable contactable);
    
}
