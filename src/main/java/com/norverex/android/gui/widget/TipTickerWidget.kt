/*
 * Shows a horizontally scrolling ticker of tip items that arrive through a view model's events.
 * Incoming items go into a sorted concurrent set. A single coroutine loop, guarded by the
 * scheduled flag, moves them about once a second into the adapter's free slots and drops the
 * adapter's first item. Meanwhile, a TimeAnimator created on attach scrolls the recycler on every
 * frame. The widget hides and stops once both the set and the adapter are empty, and bindViewModel
 * must run before any item arrives because it supplies the coroutine scope.
 */
package com.norverex.android.gui.widget

import android.animation.TimeAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.AnimRes
import com.norverex.android.AppDrawables
import com.norverex.android.DimenResources
import com.norverex.android.databinding.RecyclerBinding
import com.norverex.android.gui.chat.AppBarActionsSource
import com.norverex.android.util.UiHelper
import com.norverex.common.Logger
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TipTickerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Queue entry whose type is a bit set: 0x01 marks urgent and 0x02 marks pinned.
     */
    data class TipTickerItem(
        val text: CharSequence,
        private val type: Int = 0,
        val weight: Long = 0,
        val timestampMillis: Long = System.currentTimeMillis(),
    ) {
        /**
         * Lower values sort first: pinned gives -2, urgent gives -1, otherwise 0. Pinned wins when
         * both bits are set, so a type of 3 gives -2.
         */
        val priority: Int = when {
            isPinned() -> -2
            isUrgent() -> -1
            else -> 0
        }

        @Suppress("unused")
        fun isPinned(): Boolean = (type and 0x02) != 0

        @Suppress("unused")
        fun isUrgent(): Boolean = (type and 0x01) != 0

        companion object
    }

    /**
     * Set only in bindViewModel; addItems and processItems fail with an uninitialized-property
     * error if they run before it.
     */
    private lateinit var lifecycleCoroutineScope: LifecycleCoroutineScope

    /*
     * BINDING
     */
    private val binding: RecyclerBinding = RecyclerBinding.inflate(LayoutInflater.from(context), this, true)

    /*
     * STATE
     */
    private val items = ConcurrentSkipListSet(WeightComparator().thenByNewest().thenByTimestamp())
    /**
     * True while the processing loop runs. Because processItems uses getAndSet, a second call
     * never starts another loop, and the loop clears the flag when it shuts down.
     */
    private val scheduled = AtomicBoolean(false)

    /*
     * RECYCLER
     */
    private val adapter = TipTickerAdapter()
    /**
     * Horizontal, so that scrollBy on the x axis moves the tips along the ticker.
     */
    private val layoutManager = LinearLayoutManager(context).apply {
        orientation = RecyclerView.HORIZONTAL
    }

    /*
     * WORK
     */
    private val isRtl = UiHelper.isRtlLayout((binding.root.context as? Activity)?.window)

    /**
     * Queued items older than this are discarded before they ever reach the adapter.
     */
    private val itemLifetimeMillis = resources.getInteger(AppDrawables.tip_ticker_item_lifetime).toLong()
    private val scrollDurationMillis = resources.getInteger(AppDrawables.tip_ticker_scroll_duration).toLong()

    /**
     * Both the per-frame step and the fallback are negated in right-to-left layouts, so scrolling
     * runs the opposite way there.
     */
    private val scrollDistance = resources.getDimensionPixelSize(DimenResources.tip_ticker_scroll_step).let { if (isRtl) -it else it }
    private val defaultScrollBy = UiHelper.dpToPx(2).let { if (isRtl) -it else it }

    /**
     * Created on attach and cleared on detach; while it is null, processItems still shows tips but
     * does not scroll them.
     */
    private var animator: TimeAnimator? = null

    /*
     * LIVE DATA
     */
    /**
     * Observes the view model's tip events and ties the widget's
     * coroutine work to the owner's lifecycle.
     */
    @Suppress("unused")
    fun bindViewModel(lifecycleOwner: LifecycleOwner, tipTickerWidgetViewModel: AppBarActionsSource) {
        // Each event's content is taken only once, so a re-delivered event adds nothing.
        tipTickerWidgetViewModel.appBarActions.observe(lifecycleOwner, Observer { event ->
            event.getContentIfNotHandled()?.let { addItems(it) }
        })
        lifecycleCoroutineScope = lifecycleOwner.lifecycleScope
    }

    /**
     * Adds a collection of items to our internal queue and triggers
     * the animator (necessary for scrolling) to begin.
     */
    private fun addItems(list: List<TipTickerItem>) {
        lifecycleCoroutineScope.launch {
            items.addAll(list)
            processItems()
        }
    }

    /**
     * Launches a coroutine, unless one is already running.
     *
     * Populates the recycler, begins animation, and only stops
     * when there are no known items left to show.
     */
    private fun processItems() {
        if (!scheduled.getAndSet(true)) {
            animator?.start()
            lifecycleCoroutineScope.launch {
                visibility = VISIBLE
                startAnimation(AnimationUtils.loadAnimation(context, AnimRes.tip_ticker_show))
                // Leaves the loop if the flag was cleared in the meantime.
                if (!scheduled.get()) return@launch
                delay(1000L)
                while (true) {
                    // Asks the adapter how many more items it can hold, so that only that many
                    // leave the queue.
                    val remaining = adapter.getRemainingSlots()
                    val next = withContext(Dispatchers.Default) {
                        val now = System.currentTimeMillis()
                        // For example, with a lifetime of 5000 ms at now = 20000, items stamped
                        // before 15000 are dropped.
                        items.removeIf { it.timestampMillis < (now - itemLifetimeMillis) }
                        // take reads from the head of the set, so the lowest priority values come
                        // out first, then the highest weights, then the oldest. The taken items
                        // are removed so they are not shown twice.
                        if (remaining > 0) items.take(remaining).also { items.removeAll(it) } else emptyList()
                    }
                    next.forEach { adapter.addItem(it) }
                    // One item leaves per pass, so the adapter drains once the queue stays empty.
                    adapter.removeFirstItem()

                    // When the adapter is empty, the ticker plays its hide animation. If items
                    // arrived during the hide delay it shows again; otherwise it goes GONE and
                    // stops both the loop and the animator.
                    if (adapter.isEmpty2()) {
                        startAnimation(AnimationUtils.loadAnimation(context, AnimRes.tip_ticker_hide))
                        delay(resources.getInteger(AppDrawables.tip_ticker_hide_duration).toLong())

                        if (items.size > 0) {
                            startAnimation(AnimationUtils.loadAnimation(context, AnimRes.tip_ticker_show))
                        } else {
                            visibility = GONE
                            scheduled.set(false)
                            animator?.cancel()
                        }
                    }
                    if (!scheduled.get()) return@launch
                    delay(1000L)
                }
            }
        }
    }

    init {
        // Stays invisible until the first processing pass makes it visible.
        visibility = INVISIBLE

        binding.recyclerView.also {
            it.adapter = adapter
            it.layoutManager = layoutManager
            it.setHasFixedSize(false)
        }
    }

    /*
     * LIFECYCLE
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator = TimeAnimator().apply {
            // The step scales with the frame's elapsed time. With deltaTime 16 ms, a step of 48 px
            // and a duration of 400 ms, the scroll is 16*48/400 = 1 px. With a step of 20 px the
            // integer result is 0, so defaultScrollBy is used instead and the ticker keeps moving.
            setTimeListener { _, _, deltaTime: Long ->
                (deltaTime * scrollDistance / scrollDurationMillis)
                    .toInt()
                    .let {
                        (if (it == 0) {
                            Logger.fatal(
                                TAG,
                                "Invalid value for scrollBy($it); using default($defaultScrollBy)"
                            )
                            defaultScrollBy
                        } else {
                            it
                        }).also { value ->
                            binding.recyclerView.scrollBy(value, 0)
                        }
                    }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The animator is dropped after ending, and a new one is built on the next attach.
        animator?.end()
        animator = null
    }

    /*
     * COMPANION
     */
    companion object {
        private val TAG = TipTickerWidget::class.java.simpleName
    }
}

/*
 * COMPARATOR
 */
private typealias TipItem = TipTickerWidget.TipTickerItem

/**
 * Orders by priority, ascending. The set combines it with weight (descending) and then timestamp
 * (ascending). Because the set treats a zero comparison as equal, an item matching a queued one in
 * all three keys is not added.
 */
private class WeightComparator : Comparator<TipItem> {
    override fun compare(o: TipItem, o1: TipItem): Int {
        return compareValues(o.priority, o1.priority)
    }
}

/**
 * Falls back to timestamp, older first, only when the inner comparator returns 0.
 */
private class ThenByTimestampComparator(private val inner: Comparator<TipItem>) : Comparator<TipItem> {
    override fun compare(o: TipItem, o1: TipItem): Int {
        return inner.compare(o, o1).let {
            compareValues(o.timestampMillis, o1.timestampMillis).takeIf { _ -> it == 0 } ?: it
        }
    }
}

/**
 * Falls back to weight, higher values first, only when the inner comparator returns 0.
 */
private class ThenByNewestComparator(private val inner: Comparator<TipItem>) : Comparator<TipItem> {
    override fun compare(o: TipItem, o1: TipItem): Int =
        inner.compare(o, o1).let {
            // FYI - o1 before o
            compareValues(o1.weight, o.weight).takeIf { _ -> it == 0 } ?: it
        }
}

private fun Comparator<TipItem>.thenByNewest() = ThenByNewestComparator(this)
private fun Comparator<TipItem>.thenByTimestamp() = ThenByTimestampComparator(this)
