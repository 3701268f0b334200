/*
 * Animates tip images flying from the bottom edge of the stage up to the avatar of the audio slot
 * that receives them, with a short pulse of that avatar as each tip arrives.
 * setAudioSlotCoordinates must run first: it builds, per slot id, a flight path, a tip queue and a
 * pool of ten hidden ImageViews. enqueueTips only fills queues for slots that already have such an
 * entry. While attached, a coroutine wakes every 300 ms and hands at most one queued tip per slot
 * to that slot's pool, which loads the image with Glide and then plays the flight animation.
 */
package com.norverex.android.gui.chat.tipping

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.norverex.android.DimenResources
import com.norverex.android.databinding.AudioSlotBinding
import com.norverex.android.gui.chat.audiostage.audioslot.AudioSlotViewModel
import com.norverex.android.gui.util.autoDispose.getAutoDisposeScope
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed
import com.norverex.android.gui.widget.avatar.AvatarViewCharmedWithHighlightColor
import com.norverex.android.util.GlideHelper
import com.norverex.android.util.UiHelper
import imagetransform.TipImageTransformation
import java.util.ArrayDeque
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Total flight time in milliseconds: the rise and the settle each take half (750 ms), and the
 * avatar pulse takes a quarter (375 ms) after a quarter's delay.
 */
private const val TIP_ANIMATION_DURATION = 1500L

/**
 * ConstraintLayout widget which is used in the audio_slot layout
 * to animate 'Tips' flying to the correct person
 *
 * Call [setAudioSlotCoordinates] with a collection of audio slots to update the coordinates once they are known
 * (after the layout/theme has been calculated with the audio slot configuration)
 *
 * Call [enqueueTips] to provide a queue of tips to animate [SlotTip]s
 * a coroutine polls the queues and animates them one per free view, pulsing the receiving avatar of @[AvatarViewCharmedWithHighlightColor]
 */
class AudioStageTipReceiverWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Keyed by the slot id of AudioSlotViewModel, and rebuilt from scratch on each coordinate
     * calculation.
     */
    private val tippingBySlot = ConcurrentHashMap<Int, SlotTippingData>()

    /**
     * Call to add a tip to the queue, represented by the slotId that needs to receive this tip
     */
    fun enqueueTips(slotTips: Collection<SlotTip>) {
        slotTips.forEach {
            // Tips whose slot id has no entry yet, or no longer has one, are dropped without any
            // error.
            tippingBySlot[it.slotId]?.queue?.add(it)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The loop lives in the auto-dispose scope, so it is tied to that scope's lifetime and is
        // not cancelled in onDetachedFromWindow.
        getAutoDisposeScope().launch {
            while (isActive) {
                // Paces delivery: each slot can start at most one new tip per 300 ms, even when
                // several pooled views are free.
                delay(300)

                //iterate over each 'slot/tipping' grouping and see if there is anything to show and a free tip view to show it in
                tippingBySlot.values.forEach { slotTipData ->
                    if (slotTipData.viewPool.hasAvailableView()) {
                        // The tip is polled only after a free view is confirmed, so while all ten
                        // views of a slot are busy its tips stay queued.
                        val nextTip = slotTipData.tippingQueue.poll()
                        if (nextTip != null) {
                            slotTipData.viewPool.showTip(nextTip, slotTipData.tipPath, slotTipData.slotBinding.highlightAvatar)
                        }
                    }
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the pooled views and cancels their animations, but leaves the map entries and
        // their queues in place; their pools report no free view, so queued tips wait until
        // setAudioSlotCoordinates builds new pools.
        tippingBySlot.values.forEach {
            it.viewPool.release()
        }
    }

    /**
     * Calculates path coordinates (path frames for animator) for tip target and the destination audio slot
     * If the layout is not settled yet, the calculation is deferred until the next layout change
     */
    fun setAudioSlotCoordinates(audioSlotViews: Collection<AudioSlotWithBinding>) {
        // Positions are valid only once the layout has settled; otherwise the same calculation
        // runs on the next layout change.
        if (isLaidOut && !isLayoutRequested) {
            // Old pools are released before the map is cleared, so their ImageViews leave the
            // layout and their pending tips are discarded.
            tippingBySlot.values.forEach {
                it.tippingQueue.clear()
                it.viewPool.release()
            }
            tippingBySlot.clear()

            // The origins spread over the middle 60% of the width. Example: width 1000 and 3 slots
            // gives stageWidth 600, slotWidth 200, startOffset 200, so slot index 1 starts at x =
            // 200 + 200 + 100 = 500.
            val stageWidth = width.times(0.6f)
            val slotWidth = stageWidth.div(audioSlotViews.size)
            val startOffset = width.minus(stageWidth).div(2)
            val tipSize = context.resources.getDimension(DimenResources.tip_size).toInt()
            // Sorting by horizontal position keeps the origins in the same left-to-right order as
            // the slots on screen. With an empty collection nothing is added and the map stays
            // empty.
            audioSlotViews
                .sortedBy { it.slotBinding.root.x }
                .forEachIndexed { index, slot ->
                    val configuredSlot = slot.audioSlot
                    val binding = slot.binding
                    // The vertical start is half a tip below the bottom edge of this widget, so
                    // each tip rises into view from off-screen.
                    val origin = Coordinate(
                        index.times(slotWidth)
                            .plus(startOffset)
                            .plus(slotWidth.div(2)),
                        this.height.toFloat() + tipSize.div(2)
                    )

                    val rootLayoutRect = Rect()
                    binding.root.getDrawingRect(rootLayoutRect)
                    // Converts the slot root's own drawing rectangle into this widget's coordinate
                    // space, which is the space the tip views are placed in.
                    offsetDescendantRectToMyCoords(binding.root, rootLayoutRect)
                    val slotStateTheme = configuredSlot.slotTheme.value?.slotStateTheme

                    // The target height is the avatar position from the slot theme as a fraction
                    // of the slot's height; without a theme the tip aims at the slot's top edge.
                    val yOffset = slotStateTheme?.avatarYAsRatioOfStageHeight?.let { (it * binding.root.height) } ?: 0f
                    val target = Coordinate(
                        rootLayoutRect.left + (binding.root.width / 2f),
                        rootLayoutRect.top + yOffset
                    )

                    // Each slot gets its own pool of ten views, so up to ten tips can be in flight
                    // per slot at once.
                    tippingBySlot[configuredSlot.id] = SlotTippingData(
                        tipPath = TipPath(origin, target),
                        tippingQueue = ArrayDeque(),
                        viewPool = AudioStageTipReceiverWidget.TipViewPool(10, tipSize, this, context),
                        slotBinding = binding
                    )
                }
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Unregistering on the first call makes the deferred calculation run once; v
                    // is this widget, the view the listener was added to.
                    v?.removeOnLayoutChangeListener(this)

                    // Same steps as the immediate branch: release old pools, clear the map, then
                    // compute origin and target per sorted slot.
                    tippingBySlot.values.forEach {
                        it.tippingQueue.clear()
                        it.viewPool.release()
                    }
                    tippingBySlot.clear()

                    val stageWidth = width.times(0.6f)
                    val slotWidth = stageWidth.div(audioSlotViews.size)
                    val startOffset = width.minus(stageWidth).div(2)
                    val tipSize = context.resources.getDimension(DimenResources.tip_size).toInt()
                    audioSlotViews
                        .sortedBy { it.slotBinding.root.x }
                        .forEachIndexed { index, slot ->
                            val configuredSlot = slot.audioSlot
                            val binding = slot.binding
                            val origin = Coordinate(
                                index.times(slotWidth)
                                    .plus(startOffset)
                                    .plus(slotWidth.div(2)),
                                this@AudioStageTipReceiverWidget.height.toFloat() + tipSize.div(2)
                            )

                            val rootLayoutRect = Rect()
                            binding.root.getDrawingRect(rootLayoutRect)
                            offsetDescendantRectToMyCoords(binding.root, rootLayoutRect)
                            val slotStateTheme =
                                configuredSlot.slotTheme.value?.slotStateTheme

                            val yOffset = slotStateTheme?.avatarYAsRatioOfStageHeight?.let { (it * binding.root.height) } ?: 0f
                            val target = Coordinate(
                                rootLayoutRect.left + (binding.root.width / 2f),
                                rootLayoutRect.top + yOffset
                            )

                            tippingBySlot[configuredSlot.id] = SlotTippingData(
                                tipPath = TipPath(origin, target),
                                tippingQueue = ArrayDeque(),
                                viewPool = TipViewPool(10, tipSize, this@AudioStageTipReceiverWidget, context),
                                slotBinding = binding
                            )
                        }
                }
            })
        }


    }

    private data class SlotTippingData(
        val tipPath: TipPath,
        val tippingQueue: ArrayDeque<SlotTip>,
        val viewPool: TipViewPool,
        val slotBinding: AudioSlotBinding
    ) {
        /**
         * Alias for tippingQueue, used by enqueueTips; both names refer to the same deque.
         */
        val queue: ArrayDeque<SlotTip>
            get() = tippingQueue
    }

    /**
     * Owns a fixed set of ImageViews added to rootView at construction and reused across tips. A
     * view is marked busy when its image load starts and marked free again when the load fails or
     * clears, or when its flight ends.
     */
    class TipViewPool(
        poolSize: Int,
        private val finalViewSize: Int,
        private val rootView: ViewGroup,
        private val context: Context
    ) {
        /**
         * Set by release so that an image finishing its load afterwards does not animate a view
         * already removed from the layout.
         */
        private val disposed = AtomicBoolean(false)
        private val views: MutableList<TipView> = (0 until poolSize).map {
            ImageView(context).apply {
                visibility = View.GONE
                layoutParams = LayoutParams(finalViewSize, finalViewSize)
                // The high elevation draws the tips above the slot views they fly over.
                elevation = 500f
                this@TipViewPool.rootView.addView(this)
            }.let { TipView(it) }
        }.toMutableList()

        /**
         * Copy-on-write lets release iterate while cancel callbacks remove entries from this same
         * list.
         */
        private val runningAnimations = CopyOnWriteArrayList<Animator>()

        /**
         * Glide target bound to one pooled view and one flight path, turning a finished load into
         * a flight.
         */
        private class TipImageTarget(
            private val tipView: TipView,
            private val pool: TipViewPool,
            private val origin: Coordinate,
            private val target: Coordinate,
            private val charmed: AvatarViewCharmed
        ) : CustomTarget<Drawable>() {
            // Frees the view when Glide clears the request, so the pool does not lose it.
            override fun onLoadCleared(placeholder: Drawable?) {
                tipView.isAvailable = true
            }

            // A failed load returns the view to the pool.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                tipView.isAvailable = true
            }

            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable>?
            ) {
                // After release the drawable is ignored, and the view stays marked busy; it is no
                // longer in the pool's list either way.
                if (!pool.disposed.get()) {
                    tipView.imageView.setImageDrawable(resource)
                    pool.animateTipFlight(tipView.imageView, origin, target, charmed) {
                        tipView.isAvailable = true
                    }
                }
            }
        }

        data class TipView(
            val imageView: ImageView,
            var isAvailable: Boolean = true
        )

        /**
         * Origin and target are centre points; subtracting half the tip size turns them into the
         * top-left x and y that the view properties use.
         */
        private fun animateTipFlight(
            view: ImageView,
            origin: Coordinate,
            target: Coordinate,
            charmed: AvatarViewCharmed,
            onDone: () -> Unit
        ) {
            /**
             * Raises the newest tip above the other pooled views that may still be flying.
             */
            view.bringToFront()
            val originX = origin.x - finalViewSize / 2
            val originY = origin.y - finalViewSize / 2
            val destinationX = target.x - finalViewSize / 2
            val destinationY = target.y - finalViewSize / 2

            /**
             * Random start and end angles between -90 and 89 degrees make each tip tumble
             * differently.
             */
            val startR = Random.nextInt(-90, 90).toFloat()
            val endR = Random.nextInt(-90, 90).toFloat()
            val maxOffset = UiHelper.dpToPx(16)
            /**
             * The first term ranges from 0 to maxOffset/2; subtracting maxOffset/4 centres the
             * sideways jitter on zero, giving roughly -maxOffset/4 to +maxOffset/4.
             */
            val offsetX = (Random.nextFloat() * maxOffset.toFloat() / 2) - (maxOffset.div(4))
            val offsetY = Random.nextFloat() * maxOffset.toFloat()

            /**
             * Rising phase: grows from nothing to full size and fades in from 0.2, ending half
             * maxOffset below the target and shifted sideways by offsetY - maxOffset/2.
             */
            val upTransformationAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("x", originX + offsetX, offsetY - (maxOffset.div(2)) + destinationX),
                PropertyValuesHolder.ofFloat("y", originY, (maxOffset.div(2)) + destinationY),
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1f),
                PropertyValuesHolder.ofFloat("rotation", startR, endR),
                PropertyValuesHolder.ofFloat("alpha", .2f, 1f)
            ).apply {
                interpolator = LinearInterpolator()
                duration = TIP_ANIMATION_DURATION.div(2)
            }

            /**
             * Settling phase: with only end values given, the animator starts from the view's
             * current properties, moving onto the exact target while shrinking to half size,
             * turning back to the start angle and fading to 0.2.
             */
            val downTransformationAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("x", destinationX),
                PropertyValuesHolder.ofFloat("y", destinationY),
                PropertyValuesHolder.ofFloat("scaleX", .5f),
                PropertyValuesHolder.ofFloat("scaleY", .5f),
                PropertyValuesHolder.ofFloat("rotation", startR),
                PropertyValuesHolder.ofFloat("alpha", .2f)
            ).apply {
                interpolator = LinearInterpolator()
                duration = TIP_ANIMATION_DURATION.div(2)
            }

            /**
             * Pulse on the receiving avatar: 1.0 to 1.1 and back to 1.0 on both axes.
             */
            val scaleUpAndDown = ObjectAnimator.ofPropertyValuesHolder(
                charmed.avatarImageView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f)
            ).apply {
                interpolator = AccelerateDecelerateInterpolator()
                duration = TIP_ANIMATION_DURATION.div(4)
                // Because the pulse starts with the settling phase at 750 ms, this delay places it
                // at 1125 to 1500 ms, so it finishes as the tip lands.
                startDelay = TIP_ANIMATION_DURATION.div(4)
            }

            /**
             * Shared by end and cancel; Android calls onAnimationEnd after onAnimationCancel, so
             * this can run twice, and the second remove and onDone have no further effect.
             */
            val endAction = { animation: Animator ->
                view.visibility = View.GONE
                runningAnimations.remove(animation)
                onDone()
            }

            /**
             * Rising runs first; then the settling phase and the pulse start together.
             */
            AnimatorSet().apply {
                play(downTransformationAnimator)
                    .with(scaleUpAndDown)
                    .after(upTransformationAnimator)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {
                        // Shown only when the set starts, so the hidden view never appears at its
                        // old position before the first frame.
                        view.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        endAction(animation)
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        endAction(animation)
                    }

                    override fun onAnimationRepeat(animation: Animator?) {}
                })
            }.also { animation ->
                runningAnimations.add(animation)
            }.start()
        }

        /**
         * Marks the view busy before the load starts, so the next polling tick cannot pick it
         * again; if no view is free, nothing happens and the tip is lost.
         */
        fun showTip(slotTip: SlotTip, path: TipPath, charmed: AvatarViewCharmed) {
            views.firstOrNull { it.isAvailable }?.apply {
                isAvailable = false
                val target = TipImageTarget(this, this@TipViewPool, path.origin, path.target, charmed)
                // The load is asynchronous; the flight starts from TipImageTarget.onResourceReady
                // once the transformed image is ready.
                GlideHelper.getGlideForContext(context)
                    .load(slotTip.tipImageUri)
                    .transform(TipImageTransformation())
                    .into(target)
            }
        }

        fun release() {
            // The flag is set first so that loads completing during or after teardown skip their
            // animation.
            disposed.set(true)
            views.forEach {
                rootView.removeView(it.imageView)
            }
            views.clear()

            // Cancelling fires endAction, which hides each view, removes its animator from this
            // list and marks the view free.
            runningAnimations.forEach {
                it.cancel()
            }
            runningAnimations.clear()
        }

        /**
         * After release the list is empty, so this returns false from then on.
         */
        fun hasAvailableView(): Boolean {
            return views.any { it.isAvailable }
        }

    }

    /**
     * Start and end centre points of a flight, in this widget's pixel coordinates.
     */
    data class TipPath(val origin: Coordinate, val target: Coordinate)
    data class Coordinate(val x: Float, val y: Float)

    /**
     * AudioSlotViewModel and Binding of audio slot 'row'
     */
    data class AudioSlotWithBinding(val audioSlot: AudioSlotViewModel, val binding: AudioSlotBinding) {
        /**
         * Alias for binding, used when sorting slots by horizontal position.
         */
        val slotBinding: AudioSlotBinding
            get() = binding
    }

    /**
     * slotId must equal the id of an AudioSlotViewModel passed to setAudioSlotCoordinates, or
     * enqueueTips drops the tip.
     */
    data class SlotTip(val slotId: Int, val tipImageUri: String)
}
