/*
 * Bundles the lobby, live and audience flags into a StageStatus, each unchanged.
 */
package com.norverex.android.firstgroup.presentation

internal class StageStatusCombiner {
    operator fun invoke(
        lobby: Boolean,
        live: Boolean,
        audience: Boolean
    ) = StageStatus(
        lobby = lobby,
        live = live,
        audience = audience
    )
}
