package com.norverex.android.gui.userprofile

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * The arguments of the remove-contact confirmation ([RemoveContactConfirmationDialog]), as the
 * profile's action to it ([UserProfileFragmentDirections.ActionToConfirmationDialog]) writes them:
 * its title and, under "description", its message.
 */
class RemoveContactArgs(val title: String?, val message: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = RemoveContactArgs(bundle.getString("title"), bundle.getString("description"))
    }
}
