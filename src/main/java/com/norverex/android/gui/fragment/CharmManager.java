/*
 * Contract for reading, replacing and persisting the selected contact charms.
 */
package com.norverex.android.gui.fragment;

import com.norverex.android.base.model.contact.ContactCharms;

public interface CharmManager {
    void setCharms(final ContactCharms charms);
    ContactCharms getCharms();
    void saveCharms();
}
