/*
 * Pairs a PositionReceiver with an Offset State as a private SpotlightHost, exposing the receiver
 * as its state.
 */
package com.norverex.android.ui.component

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import com.norverex.android.ui.util.PositionReceiver

private data class DefaultSpotlightBoxScope(
    override val state: PositionReceiver,
    private val rootOffset: State<Offset>,
) : SpotlightHost
