/*
 * A read-only source of the wolfstar entry that a profile screen observes, where null means no
 * entry.
 */
package com.norverex.android.gui.userprofile

import androidx.lifecycle.LiveData
import com.norverex.android.base.model.wolfstars.SubscriberProfileWolfstarEntry

interface WolfstarProfileViewModel {

    val wolfstarEntry: LiveData<SubscriberProfileWolfstarEntry?>
}
