package com.norverex.android.gui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageSwitcher
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.norverex.android.util.ImageLoader

import com.norverex.android.databinding.ImageSwitcherBinding as MessageTipBinding
import com.norverex.android.databinding.TrendSwitcherBindingBase as MessageTipsWidgetBinding

import java.text.NumberFormat

import listeners.MessageTipActionListener

import resources.Animations
import resources.Drawables

import chat.tip.TipInfoItem as MessageTip

class MessageTipsWidget @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), MessageTipActionListener {

    private val binding: MessageTipsWidgetBinding
    private val adapter: TipAdapter

    private var animate: Boolean = false
    private var total: Int = 0
    private var currentText: CharSequence = ""

    init {
        val inflater = LayoutInflater.from(context)
        binding = MessageTipsWidgetBinding.inflate(inflater, this, true)
        adapter = TipAdapter(this)

        binding.messagesList.adapter = adapter

        binding.firstSwitcher.inAnimation = AnimationUtils.loadAnimation(context, Animations.textIn)
        binding.firstSwitcher.outAnimation = AnimationUtils.loadAnimation(context, Animations.textOut)

        binding.secondSwitcher.inAnimation = AnimationUtils.loadAnimation(context, Animations.textIn)
        binding.secondSwitcher.outAnimation = AnimationUtils.loadAnimation(context, Animations.textOut)
    }

    private fun updateTotal(newTotal: Int) {
        val totalText: String = when {
            // Also skips switcher updates for the initial total of 0, so the first reset leaves
            // them as they are.
            total == newTotal -> {
                // Don't update anything
                return
            }
            // A zero total shows empty text rather than "0".
            newTotal == 0 -> ""
            else -> NumberFormat.getNumberInstance().format(newTotal)
        }

        // setText runs the in/out animations; setCurrentText swaps the text instantly.
        if (animate) {
            binding.firstSwitcher.setText(totalText)
            val previousText = currentText
            val nextText = ""
            if (previousText != nextText) {
                binding.secondSwitcher.setText(nextText)
            }
        } else {
            binding.firstSwitcher.setCurrentText(totalText)
            val nextText = ""
            binding.secondSwitcher.setCurrentText(nextText)
        }

        total = newTotal
        currentText = ""
    }

    private fun setAnimate(animated: Boolean) {
        adapter.setAnimated(animated)
        animate = animated
    }

    /**
     * Resets the widget to an empty state by clearing the content and hiding the widget.
     */
    fun reset() {
        // Animation is turned off first so the clearing below happens without transitions.
        setAnimate(false)
        updateTotal(0)
        adapter.updateTips(emptyList(), false)
        visibility = View.GONE
    }

    /**
     * Updates the widget with the new [total], [tips] and [animate]. [tips] will be animated in or
     * out depending on the differences to the existing set of tips compared to [tips].
     */
    fun show(total: Int, tips: List<MessageTip>, showPlaceholder: Boolean, animate: Boolean) {
        // The flag is set first because updateTotal and updateTips both read it.
        setAnimate(animate)
        updateTotal(total)
        adapter.updateTips(tips, showPlaceholder)
        visibility = View.VISIBLE
    }

    // region MessageTipActionListener
    override fun onTipClick() {
        // Tip taps are forwarded as clicks on the widget itself, so a listener set on the widget
        // receives them.
        performClick()
    }

    override fun onTipLongClick() = performLongClick()
    // endregion

    /**
     * Handles all the setup for each/some of the children of [MessageTipsWidget]. The [TipAdapter]
     * handles deciding which sub-classes of [BaseTipViewHolder] should be used
     */
    private class TipAdapter(private val listener: MessageTipActionListener) :
        RecyclerView.Adapter<BaseTipViewHolder>() {

        // Allow for up to 5 tips to be shown with a placeholder for an overflow icon
        private val items: MutableList<MessageTip> = ArrayList()
        private var showPlaceholder = false

        private var animated = false

        // Tips fill the first positions, and the position after them is the overflow placeholder.
        private fun getItem(position: Int) =
            if (position == items.size) PLACEHOLDER else items[position]

        // View type 1 is the overflow placeholder, 0 a regular tip
        override fun getItemViewType(position: Int) =
            if (position == items.size) 1 else 0

        // The placeholder takes one slot after the tips.
        override fun getItemCount() = items.size + if (showPlaceholder) 1 else 0

        override fun onBindViewHolder(holder: BaseTipViewHolder, position: Int) {
            holder.bind(getItem(position), animated)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseTipViewHolder {
            return when (viewType) {
                // View type 1 gets a holder that shows the fixed overflow image and ignores its
                // item.
                1 -> MessageTipBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                ).let { binding ->
                    ImageTipViewHolder(
                        binding,
                        listener
                    )
                }
                else -> MessageTipBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                    .let { binding ->
                        SwitcherTipViewHolder(
                            binding,
                            listener
                        )
                    }
            }
        }

        override fun onViewRecycled(holder: BaseTipViewHolder) {
            super.onViewRecycled(holder)
            // The holder drops its drawables and remembered item, so its next bind reloads fully.
            holder.recycle()
        }

        fun setAnimated(animate: Boolean) {
            animated = animate
        }

        /**
         * Updates the adapters data to reflect the new [tips]. The new set of tips is diffed with the
         * existing set to calculate which, if any, tip items need to be inserted/moved/change/removed.
         */
        fun updateTips(tips: List<MessageTip>, withPlaceholder: Boolean) {
            // At most 5 tips are kept, so 8 tips give a newSize of 5.
            val newSize = minOf(tips.size, 5)
            if (animated) {
                // After each pass, items[0..newIndex] match tips[0..newIndex] by id, so later
                // matches are only searched among what is left.
                for (newIndex in 0 until newSize) {
                    val newItem = tips[newIndex]
                    val oldIndex =
                        items.indexOfFirst { existing -> existing.charmId == newItem.charmId }
                    // Inserting shifts the later items one position up.
                    if (oldIndex == -1) {
                        // New item was not found. Need to insert it.
                        items.add(newIndex, newItem)
                        notifyItemInserted(newIndex)
                    } else {
                        val oldItem = items[oldIndex]
                        // Removing then re-adding gives one move notification instead of a remove
                        // plus an insert.
                        if (oldIndex != newIndex) {
                            // Move the existing object to this new position
                            items.removeAt(oldIndex)
                            items.add(newIndex, oldItem)
                            notifyItemMoved(oldIndex, newIndex)
                        }
                        // The same id with changed content is replaced in place, with the new item
                        // passed as the change payload.
                        if (oldItem != newItem) {
                            items[newIndex] = newItem
                            notifyItemChanged(newIndex, newItem)
                        }
                    }
                }

                // Trim any remaining items
                while (items.size > newSize) {
                    items.removeAt(newSize)
                    notifyItemRemoved(newSize)
                }
                if (showPlaceholder != withPlaceholder) {
                    showPlaceholder = withPlaceholder
                    if (withPlaceholder) notifyItemInserted(items.size) else notifyItemRemoved(items.size)
                }
            } else {
                // Clear everything and replace the old data with the given items
                items.clear()
                items.addAll(tips.take(newSize))
                showPlaceholder = withPlaceholder
                notifyDataSetChanged()
            }
        }

        private companion object {
            /**
             * Shared dummy bound at the placeholder position.
             */
            val PLACEHOLDER = MessageTip(-1, 0, null, null)
        }
    }

    /**
     * Base class for [RecyclerView.ViewHolder] that are bound to [MessageTip] and belong to the
     * [MessageTipsWidget]
     */
    private abstract class BaseTipViewHolder(binding: MessageTipBinding) :
        RecyclerView.ViewHolder(binding.root) {

        abstract fun bind(newItem: MessageTip, animated: Boolean)

        abstract fun recycle()
    }

    /**
     * A [BaseTipViewHolder] that holds a [ImageSwitcher] to animate between a previous tip image
     * and the new tip image.
     * This simply handles mapping the content against an always-present [ImageSwitcher].
     */
    private class SwitcherTipViewHolder(
        private val binding: MessageTipBinding,
        private val listener: MessageTipActionListener
    ) : BaseTipViewHolder(binding) {

        /**
         * The last bound item, used to skip reloading when the same tip is bound again. It is null
         * after recycle, which forces a fresh load.
         */
        private var currentItem: MessageTip? = null

        init {
            with(binding.imageSwitcher) {
                inAnimation = AnimationUtils.loadAnimation(context, Animations.tipIn)
                outAnimation = AnimationUtils.loadAnimation(context, Animations.tipOut)
            }
        }

        override fun bind(newItem: MessageTip, animated: Boolean) {
            with(binding.imageSwitcher) {
                // When the item is equal, the image work is skipped, but the listeners below are
                // still set.
                if (currentItem != newItem) {
                    // The item changed, so the view needs updating
                    when {
                        // Without animation, the image loads straight into the visible view with
                        // no switcher transition.
                        !animated -> {
                            ImageLoader.with(this)
                                .load(newItem.imageUrl)
                                .into(currentView as ImageView)
                        }
                        // A new image loads into the hidden next view, and the listener then swaps
                        // it in with the switcher animations.
                        currentItem?.imageUrl != newItem.imageUrl -> {
                            // The next view stays hidden until the listener swaps the loaded image in
                            nextView.visibility = View.INVISIBLE
                            val imageTarget = ImageLoader.with(this)
                                .load(newItem.imageUrl)
                                .listener(TipImageRequestListener(this))
                            imageTarget.into(nextView as ImageView)
                        }
                        // When only the count changed, the current image pulses. clearAnimation
                        // lets a running pulse restart.
                        currentItem?.count != newItem.count -> {
                            with(currentView) {
                                clearAnimation()
                                startAnimation(
                                    AnimationUtils.loadAnimation(
                                        context,
                                        Animations.tipPulse
                                    )
                                )
                            }
                        }
                    }
                }

                // Listeners are set on every bind because holders are reused for different
                // positions.
                setOnClickListener { clickTip(this@SwitcherTipViewHolder, it) }
                setOnLongClickListener { longClickTip(this@SwitcherTipViewHolder, it) }
            }
            // Recorded last so the comparisons above see the previous item.
            currentItem = newItem
        }

        override fun recycle() {
            currentItem = null
            (binding.imageSwitcher.currentView as? ImageView)?.setImageDrawable(null)
            (binding.imageSwitcher.nextView as? ImageView)?.setImageDrawable(null)
        }

        // region Click Handling
        private companion object {
            fun clickTip(holder: SwitcherTipViewHolder, v: View) {
                holder.listener.onTipClick()
            }

            fun longClickTip(holder: SwitcherTipViewHolder, v: View) =
                holder.listener.onTipLongClick()
        }
        // endregion

        // region Image Transition Handling
        private class TipImageRequestListener(private val x: ImageSwitcher) :
            RequestListener<Drawable> {

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // setImageDrawable puts the drawable on the next view and shows it, running the
                // in/out animations. Returning true stops Glide from also setting it on the
                // target.
                x.setImageDrawable(resource)
                return true
            }

            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false leaves failure handling to Glide's default behaviour.
                return false
            }
        }
        // endregion
    }

    /**
     * A [BaseTipViewHolder] for the overflow placeholder. It shows a fixed overflow image in the
     * current view of its [ImageSwitcher].
     */
    private class ImageTipViewHolder(
        private val binding: MessageTipBinding,
        private val listener: MessageTipActionListener
    ) : BaseTipViewHolder(binding) {

        override fun bind(newItem: MessageTip, animated: Boolean) {
            with(binding.imageSwitcher) {
                (currentView as? ImageView)?.setImageResource(Drawables.tipOverflow)
                setOnClickListener { clickTip(this@ImageTipViewHolder, it) }
                setOnLongClickListener { longClickTip(this@ImageTipViewHolder, it) }
            }
        }

        override fun recycle() {
            (binding.imageSwitcher.currentView as? ImageView)?.setImageDrawable(null)
        }

        private companion object {
            fun clickTip(holder: ImageTipViewHolder, v: View) {
                holder.listener.onTipClick()
            }

            fun longClickTip(holder: ImageTipViewHolder, v: View) =
                holder.listener.onTipLongClick()
        }
    }

    companion object
}
