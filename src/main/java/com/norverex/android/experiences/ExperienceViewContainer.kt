package com.norverex.android.experiences

import android.widget.FrameLayout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/**
 * The frame an experience's view goes in; [onAttach] gets it once it is built, [onDetach] runs when
 * it leaves the composition.
 */
@Composable
fun ExperienceViewContainer(onAttach: (FrameLayout) -> Unit, onDetach: () -> Unit, modifier: Modifier = Modifier) {
    AndroidView(
        factory = { context -> FrameLayout(context).also(onAttach) },
        modifier = modifier,
        onRelease = { onDetach() },
    )
}
