/*
 * Shows an activity-state indicator on an ImageView according to the ActivityState.
 */
package com.norverex.android.gui.util

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import com.norverex.android.ResourceIds2
import com.norverex.android.base.util.ActivityState

fun ImageView.applyState(state: ActivityState) {
    when (state) {
        ActivityState.ACTIVE -> {
            visibility = View.VISIBLE
            // Only the active image is animated: if its drawable is an AnimationDrawable it is
            // started, otherwise nothing runs.
            setImageResource(ResourceIds2.activityStateActive)
            (drawable as? AnimationDrawable)?.start()
        }
        ActivityState.INACTIVE -> {
            visibility = View.VISIBLE
            setImageResource(ResourceIds2.activityStateInactive)
        }
        ActivityState.DISABLED -> {
            // Disabled hides the view without changing its image, and GONE frees its layout space.
            visibility = View.GONE
        }
    }
}
