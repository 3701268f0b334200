/*
 * Displays a store entry with an image, a title and a price, and dims and locks it when it is
 * disabled, locked or unavailable. Three flags feed refreshState, which sets alpha, visibility and
 * clickability, then calls refreshImage to reload any URL image with or without the locked
 * transformation. While the entry is unavailable, a TimeAnimator counts down on the progress bar
 * and in the count text. When the countdown finishes, a posted call to setItemUnavailable(0L)
 * restores the entry. Attributes from XML are applied once in init, and the setters can change
 * them later.
 */
package com.norverex.android.gui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.GenericTransitionOptions
import com.norverex.android.AnimRes
import com.norverex.android.AppDrawables
import com.norverex.android.ResourceIds
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.StyleableRes
import com.norverex.android.databinding.ProgressItemBinding
import com.norverex.android.util.GlideHelper
import com.norverex.android.util.UiHelper
import java.text.NumberFormat
import kotlin.math.ceil
import transformations.LockedItemTransformation

class StoreItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Passing true for attachToRoot makes the inflated layout's views children of this view.
     */
    private val binding: ProgressItemBinding =
        ProgressItemBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Default image edge of 32dp, converted to pixels; it is used when no size attribute is given.
     */
    private val imageSize = UiHelper.dpToPx(32)
    private val defaultColor = UiHelper.getThemeColor(ResourceIds.itemTintColor, context)

    private var enabled = true
    private var locked = false
    private var imageTint = 0
    /**
     * Shared by the title and the price views: setItemTextColor also writes this field, so init
     * calls setItemPriceColor after it to make the price color the one stored.
     */
    private var textColor = defaultColor
    private var imageUrl: String? = null

    private var unavailable = false
    /**
     * Kept so that a new countdown, or detaching from the window, can cancel the running one.
     */
    private var animator: TimeAnimator? = null
    /**
     * Handled as milliseconds: setAnimationProgress divides it by 1000 before formatting it as
     * seconds.
     */
    private val animationDuration: Int =
        context.resources.getInteger(AppDrawables.unavailableAnimationDuration)
    private val progressMax: Int = context.resources.getInteger(AppDrawables.unavailableProgressMax)

    /**
     * View.setOnClickListener makes the view clickable, so refreshState runs afterwards to make
     * clickability follow the item state again.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        super.setOnClickListener(listener)
        refreshState()
    }

    /**
     * Must stay below the property declarations: the setters call refreshState, which reads
     * binding and the flags, and those are set up in declaration order.
     */
    init {
        setBackgroundResource(ResourceIds2.storeItemBackground)
        if (attrs != null) {
            // Each value read here is applied through a setter, and the typed array is recycled
            // once reading ends.
            val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.storeItemView, 0, 0)
            setItemEnabled(typedArray.getBoolean(StyleableRes.storeItemViewEnabled, true))
            setItemLocked(typedArray.getBoolean(StyleableRes.storeItemViewLocked, false))
            setItemImageSize(typedArray.getDimensionPixelSize(StyleableRes.storeItemViewImageSize, imageSize))
            setItemImage(typedArray.getDrawable(StyleableRes.storeItemViewImage))
            setItemImageTint(typedArray.getColor(StyleableRes.storeItemViewImageTint, 0))
            setItemText(typedArray.getString(StyleableRes.storeItemViewText))
            setItemTextColor(typedArray.getColor(StyleableRes.storeItemViewTextColor, defaultColor))
            // A missing price attribute becomes -1, which setItemPrice shows as blank text.
            setItemPrice(typedArray.getInt(StyleableRes.storeItemViewPrice, -1).toLong())
            setItemPriceColor(typedArray.getColor(StyleableRes.storeItemViewTextColor, defaultColor))
            typedArray.recycle()
        } else {
            setItemEnabled(true)
            setItemLocked(false)
            setItemImageSize(imageSize)
            setItemImageTint(0)
            setItemText(null)
            setItemTextColor(defaultColor)
            setItemPrice(-1L)
            setItemPriceColor(defaultColor)
        }
    }

    private fun applyImageTint() {
        binding.rightImage.setColorFilter(imageTint)
    }

    private fun applyPriceColor() {
        binding.leftImage.setColorFilter(textColor)
        binding.subtitleText.setTextColor(textColor)
    }

    /**
     * The progress value is the fraction of animationDuration that remains. With animationDuration
     * 60000 and progress 0.501, the bar is set to about half of progressMax and the text reads
     * ceil(30.06) = 31 seconds, shown as 00:31. A progress of zero or below clears the text.
     */
    private fun setAnimationProgress(progress: Float) {
        binding.progressBar.progress = (progressMax * progress).toInt()
        binding.countText.text =
            if (progress <= 0f) "" else DateUtils.formatElapsedTime(
                ceil(progress * animationDuration / 1000).toLong()
            )
    }

    /**
     * The item is fully opaque only when it is enabled, not locked and not unavailable; in every
     * other case it is drawn at one third opacity.
     */
    private fun getItemAvailabilityAlpha(): Float = when {
        enabled && !locked && !unavailable -> 1f
        else -> 0.33f
    }

    /**
     * Changes the existing layout params in place; it is only called from init, before the first
     * layout.
     */
    private fun setItemImageSize(size: Int) {
        binding.rightImage.apply {
            layoutParams.width = size
            layoutParams.height = size
        }
    }

    private fun setItemImageTint(tintColor: Int) {
        imageTint = tintColor
        applyImageTint()
    }

    private fun setItemPriceColor(priceColor: Int) {
        // A color of 0 falls back to the theme color, so a fully transparent color cannot be set
        // this way.
        textColor = if (priceColor == 0) defaultColor else priceColor
        applyPriceColor()
    }

    private fun setItemTextColor(textColor: Int) {
        val color = if (textColor == 0) defaultColor else textColor
        this.textColor = color
        binding.titleText.setTextColor(color)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.cancel()
    }

    /**
     * Sends the call to the item state without calling super, so View's own enabled flag stays as
     * it is, and refreshState controls clickability instead.
     */
    override fun setEnabled(enabled: Boolean) {
        setItemEnabled(enabled)
    }

    fun setItemEnabled(enabled: Boolean) {
        this.enabled = enabled
        refreshState()
    }

    fun setItemLocked(locked: Boolean) {
        this.locked = locked
        refreshState()
    }

    /**
     * Used only by init for the XML drawable; if a URL was set, refreshImage will load it over
     * this drawable.
     */
    private fun setItemImage(drawable: Drawable?) {
        binding.rightImage.setImageDrawable(drawable)
        refreshImage()
    }

    fun setItemImage(imageUrl: String) {
        this.imageUrl = imageUrl
        refreshImage()
    }

    /**
     * Every call starts a new Glide load when a URL is set, so each state change reloads the
     * image, using the locked transformation while the item is locked or unavailable. With no URL,
     * only the alpha changes.
     */
    private fun refreshImage() {
        val alpha = getItemAvailabilityAlpha()
        binding.rightImage.alpha = alpha

        imageUrl?.let { url ->
            var builder =
                GlideHelper.getGlideForContext(context)
                    .load(url)
                    .transition(GenericTransitionOptions.with<Drawable>(AnimRes.itemImageTransition))

            if (locked || unavailable) {
                builder = builder.transform(LockedItemTransformation())
            }

            builder.into(binding.rightImage)
        }
    }

    /**
     * -1 gives blank text, 0 gives the zero-price label, and any other value is grouped in the
     * default locale, for example 1234567 becomes 1,234,567 in a US locale.
     */
    fun setItemPrice(price: Long) {
        binding.subtitleText.text = if (price == -1L) {
            ""
        } else if (price == 0L) {
            binding.subtitleText.context.getString(StringResources.zeroPriceLabel)
        } else {
            NumberFormat.getNumberInstance().format(price)
        }
    }

    fun setItemText(text: CharSequence?) {
        binding.titleText.text = text
        // GONE rather than INVISIBLE, so an empty title takes no space in the layout.
        binding.titleText.visibility =
            if (text == null || text.isEmpty()) GONE else VISIBLE
    }

    /**
     * The duration is measured against the animator's elapsed totalTime. With 90000 and
     * animationDuration 60000, progress starts at 1.5 and is held at 1, reaches 0.5 at 60000 ms,
     * and reaches 0 at 90000 ms; after that it goes negative and ends the animator. A negative
     * duration ends on the first frame and then resets.
     */
    fun setItemUnavailable(unavailableDuration: Long) {
        // Cancelling first marks the old listener as cancelled, so the old countdown does not post
        // a reset that would undo the new state.
        animator?.cancel()

        // Zero hides the countdown content and clears unavailable, and it is the reset that the
        // end listener posts.
        if (unavailableDuration == 0L) {
            binding.contentLayout.visibility = GONE
            setAnimationProgress(0f)
            unavailable = false
            refreshState()
        } else {
            binding.contentLayout.visibility = VISIBLE
            unavailable = true
            refreshState()

            val animator = TimeAnimator()
            animator.addListener(createAnimatorListener())
            animator.setTimeListener(TimeAnimator.TimeListener { _, totalTime, _ ->
                val progress =
                    (unavailableDuration - totalTime).toFloat() / animationDuration
                when {
                    progress > 1f -> setAnimationProgress(1f)
                    progress in 0f..1f -> setAnimationProgress(progress)
                    else -> animator.end()
                }
            })
            animator.start()
            this.animator = animator
        }
    }

    private fun createAnimatorListener(): AnimatorListenerAdapter =
        object : AnimatorListenerAdapter() {
            // One flag per countdown: Animator.cancel also calls onAnimationEnd, and this flag
            // keeps a cancelled countdown from resetting the view.
            private var cancelled: Boolean = false

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
                // This sets the class field to null, not the local in setItemUnavailable.
                animator = null
            }

            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) {
                    animator = null
                    // Posting defers the reset, which cancels animators and changes views, until
                    // after the end callback returns.
                    post {
                        setItemUnavailable(0L)
                    }
                }
            }
        }

    /**
     * Locked or unavailable hides the price and its icon but keeps their space; only unavailable
     * shows the progress bar and the count.
     */
    private fun refreshState() {
        val isEnabled = enabled && !locked && !unavailable
        val isLockedOrUnavailable = locked || unavailable
        val alpha = getItemAvailabilityAlpha()

        binding.rightImage.alpha = alpha
        binding.leftImage.apply {
            this.alpha = alpha
            visibility = if (isLockedOrUnavailable) INVISIBLE else VISIBLE
        }
        binding.subtitleText.apply {
            this.alpha = alpha
            visibility = if (isLockedOrUnavailable) INVISIBLE else VISIBLE
        }
        binding.progressBar.visibility =
            if (unavailable) VISIBLE else GONE
        binding.countText.visibility =
            if (unavailable) VISIBLE else GONE

        isClickable = isEnabled
        isFocusable = isEnabled

        refreshImage()
    }

    companion object {
        private val ITEM_WIDTH = UiHelper.dpToPx(72)
    }
}
