/*
 * Turns the stored server option into the environment enum, folding the two production options
 * into one value.
 */
package com.norverex.android.gui.serverselection

import com.norverex.android.gui.serverselection.model.ServerSelection
import com.norverex.android.gui.serverselection.model.ServerSelection.ServerOption

class ServerEnvironmentMapper(
    private val serverSelection: ServerSelection,
) {
    enum class ServerEnvironment {
        PRODUCTION, RC, STAGING, CUSTOM
    }

    fun toEnvironment(): ServerEnvironment {
        return when (serverSelection.getSelectedOption()) {
            // DEFAULT and LIVE both become PRODUCTION; since the when is exhaustive over
            // ServerOption, a new option won't compile until it is mapped here.
            ServerOption.DEFAULT -> ServerEnvironment.PRODUCTION
            ServerOption.LIVE -> ServerEnvironment.PRODUCTION
            ServerOption.RC -> ServerEnvironment.RC
            ServerOption.STAGING -> ServerEnvironment.STAGING
            ServerOption.CUSTOM -> ServerEnvironment.CUSTOM
        }
    }

}
