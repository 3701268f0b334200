/*
 * Exposes an observable avatar Uri and a way to reset it.
 */
package com.norverex.android.gui.group.change

import android.net.Uri
import androidx.lifecycle.LiveData

interface AvatarChanger {

    val avatarLiveData: LiveData<Uri?>

    fun reset()
}
