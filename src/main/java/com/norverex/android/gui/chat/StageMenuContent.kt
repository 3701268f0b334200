/*
 * Draws the stage action as an icon button whose icon is a platform ImageView hosted through
 * AndroidView. Clicks pass through StageMenuGuard before reaching onClick, and the button's
 * accessibility content description is set from the given string. On each update the ImageView
 * gets the icon resource that matches the stage state, tinted with the current content colour. The
 * animated icon is started only for the closed-with-active-broadcasters state.
 */
package com.norverex.android.gui.chat

import android.graphics.PorterDuff
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.content.Context
import android.widget.ImageView
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.viewinterop.AndroidView
import com.norverex.android.ResourceIds2
import com.norverex.android.ui.theme.AppDimens
import com.norverex.android.gui.widget.AnimatedStageActionView

internal class StageMenuContent(
    private val isDisabled: State<Boolean>,
    private val onClick: () -> Unit,
    private val contentDescription: String,
    private val stageState: ViewStateHolder.StatefulMenuActionViewState<AnimatedStageActionView.State>
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = StageMenuGuard(
                isDisabled,
                onClick
            ),
            modifier = Modifier.Companion.semantics(
                properties = StageTagSemantics(contentDescription)
            ),
            content = { StageIconContent(stageState)() }
        )
    }

    internal class StageIconContent(private val stageState: ViewStateHolder.StatefulMenuActionViewState<AnimatedStageActionView.State>) {
        @Composable
        operator fun invoke() {
            // The colour is read inside the composable so the tint follows the surrounding content
            // colour. The updater receives it as a plain Color value.
            val color = LocalContentColor.current
            // The factory only creates the ImageView. The update callback runs after creation and
            // again on later updates, so the icon and tint are applied there.
            AndroidView(
                factory = ImageViewFactory.FACTORY,
                modifier = Modifier.Companion.size(AppDimens.Paddings.large)
                    .padding(end = AppDimens.Gaps.tiny),
                update = StageIconUpdater(
                    stageState,
                    color
                )
            )
        }

        internal class ImageViewFactory : Function1<Context, ImageView> {
            override fun invoke(context: Context): ImageView =
                ImageView(context)

            companion object {
                // One shared factory instance is passed on every composition.
                val FACTORY: ImageViewFactory = ImageViewFactory()
            }
        }

        internal class StageIconUpdater(
            private val stageState: ViewStateHolder.StatefulMenuActionViewState<AnimatedStageActionView.State>,
            private val color: Color
        ) : Function1<ImageView, Unit> {
            override fun invoke(imageView: ImageView) {
                val iconRes: Int = when (this.stageState.value) {
                    AnimatedStageActionView.State.STAGE_OPENED_BROADCASTERS_ACTIVE -> ResourceIds2.stageOpenedBroadcastersActiveIcon
                    AnimatedStageActionView.State.STAGE_OPENED_NO_BROADCASTERS -> ResourceIds2.stageOpenedNoBroadcastersIcon
                    AnimatedStageActionView.State.STAGE_CLOSED_BROADCASTERS_ACTIVE -> ResourceIds2.stageClosedBroadcastersActiveIcon
                    AnimatedStageActionView.State.STAGE_CLOSED_NO_BROADCASTERS -> ResourceIds2.stageClosedNoBroadcastersIcon
                    // STAGE_DISABLED throws, so this content must only be composed while the stage
                    // is in one of the four other states.
                    AnimatedStageActionView.State.STAGE_DISABLED -> throw RuntimeException("We should not set this, the view should hide")
                }

                imageView.setImageResource(iconRes)
                // With the MULTIPLY mode each drawable pixel is multiplied by the content colour.
                // A white icon therefore takes on the colour fully, while transparent areas stay
                // transparent.
                imageView.setColorFilter(this.color.toArgb(), PorterDuff.Mode.MULTIPLY)
                // Only the closed stage with active broadcasters shows an animated icon
                if (this.stageState.value === AnimatedStageActionView.State.STAGE_CLOSED_BROADCASTERS_ACTIVE) {
                    val drawable: Drawable? = imageView.drawable
                    // The type check skips starting when the resource is not an AnimationDrawable,
                    // so a static icon for this state is simply shown as is.
                    if (drawable is AnimationDrawable) {
                        drawable.start()
                    }
                }
            }
        }
    }

    // Forwards the click only while the action is not disabled
    internal class StageMenuGuard(private val isDisabled: State<Boolean>, private val onClick: () -> Unit) : Function0<Unit> {
        /**
         * With isDisabled set to true the click is dropped silently. The value is read on each
         * click, so changing it takes effect without rebuilding the guard.
         */
        fun runWhenFalse() {
            if (!this.isDisabled.value) {
                this.onClick.invoke()
            }
        }

        override fun invoke() {
            this.runWhenFalse()
        }
    }

    internal class StageTagSemantics(private val tag: String) : Function1<SemanticsPropertyReceiver, Unit> {
        /**
         * Only the content description is set here, and no other semantics property is touched.
         */
        fun applyTag(semantics: SemanticsPropertyReceiver) {
            semantics.contentDescription = this.tag
        }

        override fun invoke(semantics: SemanticsPropertyReceiver) {
            this.applyTag(semantics)
        }
    }
}
