/*
 * Draggable push-to-talk control: a card slides along a track, horizontally or vertically
 * depending on the orientation attribute, and snaps to an off end or a locked end when released.
 * Touch handlers move the card, then applyState records the new state in a shared view model,
 * recolors the card and icon, notifies the listener and, for user gestures, triggers haptics.
 * setState moves the card to match a state without haptics, and it waits for layout when needed,
 * since its targets come from view widths and heights. Both layouts use the same steps, with the
 * branch chosen by checking the binding type.
 */
package com.norverex.android.gui.widget.broadcastcontroller

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.norverex.android.ResourceIds
import com.norverex.android.StyleableRes
import com.norverex.android.databinding.CardItemBinding2
import com.norverex.android.databinding.CardDetailBinding
import com.norverex.android.util.HapticUtils
import com.norverex.android.util.UiHelper

class PushToTalkButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Optional; when unset, state changes still update the visuals and the view model but nobody
     * is notified.
     */
    private var eventListener: PushToTalkEventListener? = null
    private lateinit var mViewModel: PushToTalkStateSource
    private var orientation = "vertical"

    // The orientation attribute decides which layout is inflated, so it has to be read first.
    init {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.PushToTalkButton, 0, 0)
        // A missing attribute yields null, and null.toString() gives "null", so any value other
        // than "horizontal" selects the vertical layout.
        orientation = typedArray.getString(StyleableRes.PushToTalkButton_orientation).toString()
        typedArray.recycle()
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this must stay
     * below the init block. Inflation uses attachToRoot true, so the card becomes a child of this
     * layout.
     */
    private val binding =
        orientation.let {
            if (it == "horizontal") {
                CardDetailBinding.inflate(LayoutInflater.from(context), this, true)
            } else {
                CardItemBinding2.inflate(LayoutInflater.from(context), this, true)
            }
        }

    /**
     * PRESSED is the state while a finger is down; OFF and LOCKED are the two resting ends of the
     * track.
     */
    enum class ButtonState {
        LOCKED,
        OFF,
        PRESSED
    }

     override fun onFinishInflate() {
        super.onFinishInflate()
        // The provider is keyed on the hosting context, which must be a ViewModelStoreOwner; every
        // button in that owner shares one PushToTalkViewModel and its state.
        mViewModel = ViewModelProvider(context as ViewModelStoreOwner)[PushToTalkViewModel::class.java]
        setupTouchListener()
        // Target positions depend on view sizes, which are zero before layout, so restoring the
        // saved state waits for the first layout if one is still pending.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            setState(mViewModel.state)
        } else {
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    (v as View).removeOnLayoutChangeListener(this)
                    // The listener removed itself just above, so this restore runs once rather
                    // than on every later layout.
                    setState(mViewModel.state)
                }
            })
        }
    }

    fun setPttEnabled(isEnabled: Boolean) {
        // Re-applying the current state refreshes the card color and icon tint for the new enabled
        // flag.
        mViewModel.isPttEnabled = isEnabled
        setState(mViewModel.state)
    }

    /**
     * Moves the card to the end that matches state with the default 100 ms animation; PRESSED
     * leaves it where it is. Visuals are applied with animate false, so no haptic feedback fires.
     */
    fun setState(state: ButtonState){
        val card = when (binding) {
            is CardDetailBinding -> {
                when (state) {
                    ButtonState.OFF -> animateButton(
                        x = binding.background.left.toFloat(),
                        y = 0f
                    )

                    ButtonState.LOCKED -> {
                        // Example: background right 600 and card width 200 give x 400, putting the
                        // card's right edge flush with the end of the track.
                        val cardWidth = binding.card.width
                        animateButton(
                            x = (binding.background.right - cardWidth).toFloat(), y = 0f
                        )
                    }

                    else -> {}
                }
                binding.card
            }

            else -> {
                binding as CardItemBinding2
                when (state) {
                    ButtonState.OFF -> animateButton(
                        x = 0f,
                        y = binding.background.top.toFloat()
                    )

                    ButtonState.LOCKED -> {
                        val cardHeight = binding.cardView.height
                        animateButton(
                            x = 0f,
                            y = (binding.background.bottom - cardHeight).toFloat()
                        )
                    }

                    else -> {}
                }
                binding.cardView
            }
        }
        applyState(
            card = card,
            newState = state,
            animate = false
        )
    }

    /**
     * Positions are in the parent's coordinates; a duration of 0 is used while dragging so the
     * card follows the finger without lag.
     */
    private fun animateButton(x: Float = 0f, y: Float = 0f, duration: Long = 100L) {
        val target = when (binding) {
            is CardDetailBinding -> binding.card
            else -> (binding as CardItemBinding2).cardView
        }

        target.animate()
            .x(x)
            .y(y)
            .setDuration(duration)
            .start()
    }

    private fun setupTouchListener() {
        // These live in the lambda's closure and carry the grip offset from ACTION_DOWN to the
        // later events of the same gesture; each layout uses only one of them.
        var xDelta = 0f
        var yDelta = 0f

        when(binding) {
            is CardDetailBinding -> {
                binding.card.setOnTouchListener { view, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Offset between the card's left edge and the finger, so the card
                            // keeps its grip point instead of jumping its edge under the finger.
                            xDelta = view.x - event.rawX
                            applyState(binding.card, ButtonState.PRESSED, true)
                        }

                        MotionEvent.ACTION_MOVE -> {
                            val position = event.rawX + xDelta
                            // Clamps the new left edge between the track's left and the track's
                            // right minus the card width. Example: right 600, width 200, position
                            // 450 gives 400; position -30 gives background.left.
                            val nextPosition = when {
                                position < binding.background.left -> {
                                    binding.background.left.toFloat()
                                }

                                else -> {
                                    val cardWidth = view.width
                                    val backgroundWidth = binding.background.right
                                    if (position > (backgroundWidth - cardWidth)) {
                                        (backgroundWidth - cardWidth).toFloat()
                                    } else {
                                        position
                                    }
                                }
                            }
                            animateButton(x = nextPosition, duration = 0)
                        }

                        // Cancel is handled like a release, so the card does not stay stuck
                        // mid-track.
                        MotionEvent.ACTION_UP -> snapToEdge(event, xDelta, view)

                        MotionEvent.ACTION_CANCEL -> snapToEdge(event, xDelta, view)

                        else -> return@setOnTouchListener false
                    }
                    // Returning true for the handled actions keeps the rest of the gesture coming
                    // to this listener; other actions return false.
                    true
                }
            }

            else -> {
                binding as CardItemBinding2
                binding.cardView.setOnTouchListener { view, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Same scheme as the horizontal handler, on the y axis with the top
                            // and bottom edges.
                            yDelta = view.y - event.rawY
                            applyState(binding.cardView, ButtonState.PRESSED, true)
                        }

                        MotionEvent.ACTION_MOVE -> {
                            val position = event.rawY + yDelta
                            val nextPosition = when {
                                position < binding.background.top -> {
                                    binding.background.top.toFloat()
                                }

                                else -> {
                                    val cardHeight = view.height
                                    val backgroundHeight = binding.background.bottom
                                    if (position > (backgroundHeight - cardHeight)) {
                                        (backgroundHeight - cardHeight).toFloat()
                                    } else {
                                        position
                                    }
                                }
                            }
                            animateButton(y = nextPosition, duration = 0)
                        }

                        MotionEvent.ACTION_UP -> snapToEdge(event, yDelta, view)

                        MotionEvent.ACTION_CANCEL -> snapToEdge(event, yDelta, view)

                        else -> return@setOnTouchListener false
                    }
                    true
                }
            }
        }
    }

    /**
     * Updates the view model first, so it already holds newState when the listener runs, then
     * colors the card and tints the icon.
     */
    private fun applyState(card: CardView, newState: ButtonState, animate: Boolean) {
        mViewModel.updateState(newState)
        when (newState) {
            ButtonState.OFF -> {
                // OFF uses the idle color whatever the enabled flag is.
                eventListener?.onPttOff(animate, mViewModel.isPttEnabled)
                card.setCardBackgroundColor(
                    UiHelper.getThemeColor(ResourceIds.pttBackgroundIdle, this.context)
                )
            }

            ButtonState.LOCKED -> {
                eventListener?.onPttLocked(animate, mViewModel.isPttEnabled)
                // When disabled, a locked or pressed button still looks idle, although the stored
                // state and the callbacks still change.
                if (mViewModel.isPttEnabled) {
                    card.setCardBackgroundColor(
                        UiHelper.getThemeColor(ResourceIds.pttBackgroundActive, this.context)
                    )
                } else {
                    card.setCardBackgroundColor(
                        UiHelper.getThemeColor(ResourceIds.pttBackgroundIdle, this.context)
                    )
                }
            }

            ButtonState.PRESSED -> {
                eventListener?.onPttPressed(mViewModel.isPttEnabled)
                if (mViewModel.isPttEnabled) {
                    card.setCardBackgroundColor(
                        UiHelper.getThemeColor(ResourceIds.pttBackgroundActive, this.context)
                    )
                } else {
                    card.setCardBackgroundColor(
                        UiHelper.getThemeColor(ResourceIds.pttBackgroundIdle, this.context)
                    )
                }
            }
        }
        // Haptics fire only for user gestures, and only while PTT is enabled.
        if (mViewModel.isPttEnabled && animate) {
            HapticUtils.performHapticFeedback(card)
        }
        setPttDrawableTint(newState)
    }

    // Snaps the button to the locked or the off end, depending on which half it was released in.
    private fun snapToEdge(event: MotionEvent, xOffset: Float, view: View) {
        when (binding) {
            is CardDetailBinding -> {
                // rawX plus the grip offset is the card's left edge; adding half its width gives
                // its center, compared against half of background.right. Example: right 600, width
                // 200, left edge 250 gives center 350, above 300, so it locks at x 400.
                val buttonHalfWidth = (view.width / 2)
                val middlePosition = binding.background.right / 2
                val eventXPosition = (event.rawX + xOffset + buttonHalfWidth).toInt()
                when {
                    eventXPosition > middlePosition -> {
                        // State is applied before the animation starts, so callbacks fire as the
                        // card begins moving.
                        applyState(binding.card, ButtonState.LOCKED, true)
                        animateButton(
                            x = (binding.background.right - view.width).toFloat(), y = 0f
                        )
                    }

                    else -> {
                        applyState(binding.card, ButtonState.OFF, true)
                        animateButton(
                            x = binding.background.left.toFloat(), y = 0f
                        )
                    }
                }
            }

            else -> {
                val buttonHalfHeight = (view.height / 2)
                val middlePosition = (binding as CardItemBinding2).background.bottom / 2
                // In this branch the offset passed in is the y grip offset from the vertical
                // handler.
                val eventYPosition = (event.rawY + xOffset + buttonHalfHeight).toInt()
                when {
                    eventYPosition > middlePosition -> {
                        applyState(binding.cardView, ButtonState.LOCKED, true)
                        animateButton(
                            x = 0f, y = (binding.background.bottom - view.height).toFloat()
                        )
                    }

                    else -> {
                        applyState(binding.cardView, ButtonState.OFF, true)
                        animateButton(
                            x = 0f, y = binding.background.top.toFloat()
                        )
                    }
                }
            }
        }
    }

    /**
     * The disabled tint takes precedence; otherwise OFF gets the off tint and PRESSED or LOCKED
     * share the active tint.
     */
    private fun setPttDrawableTint(newState: ButtonState) {
        val imageView = when (binding) {
            is CardDetailBinding -> binding.image!!
            else -> (binding as CardItemBinding2).imageView
        }
        if (mViewModel.isPttEnabled) {
            val drawable = when (newState) {
                ButtonState.OFF -> {
                    ResourceIds.pttIconOffTint
                }

                ButtonState.PRESSED,
                ButtonState.LOCKED -> {
                    ResourceIds.pttIconActiveTint
                }
            }
            ImageViewCompat.setImageTintList(
                imageView,
                ColorStateList.valueOf(UiHelper.getThemeColor(drawable, this.context))
            )
        } else {
            ImageViewCompat.setImageTintList(
                imageView,
                ColorStateList.valueOf(UiHelper.getThemeColor(ResourceIds.pttIconDisabledTint, this.context))
            )
        }
    }

    /**
     * Called from applyState; animate is true for user gestures and false for setState restores.
     * onPttPressed receives no animate flag.
     */
    interface PushToTalkEventListener {
        fun onPttPressed(isPttEnabled: Boolean)
        fun onPttLocked(animate: Boolean, isPttEnabled: Boolean)
        fun onPttOff(animate: Boolean, isPttEnabled: Boolean)
    }

    /**
     * Replaces any previous listener; only one is held.
     */
    fun setEventListener(pushToTalkEventListener: PushToTalkEventListener) {
        eventListener = pushToTalkEventListener
    }
}
