/*
 * Renders a paged list of page elements in a RecyclerView, with one view holder class per element
 * layout, and styles those holders as parts of shaded sections. The adapter maps each item's view
 * type code to a layout index and inflates the matching binding, optionally under a forced light
 * or dark theme. Every holder derives from ItemViewHolder: the subclass bind updates its own
 * views, then the base applies margins, padding and a background shaped by position. DiffCallback
 * hands the old item back as the change payload, so a changed row gets a partial bind that redraws
 * only what differs. onAttachedToRecyclerView must run before any horizontal collection or
 * skeleton holder is created, since both take the size calculator set there.
 */
package com.norverex.android.gui.pages

import analytics.Analytics
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Outline
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioListener
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.norverex.android.R
import com.norverex.android.base.pages.BackgroundStyle
import com.norverex.android.base.pages.Element
import com.norverex.android.base.pages.EntityCollectionType
import com.norverex.android.base.pages.InvalidationRule
import com.norverex.android.base.pages.Position
import com.norverex.android.base.pages.Size
import com.norverex.android.base.profiles.Group
import com.norverex.android.base.util.StageStatus
import com.norverex.android.gui.activity.ActivityMain
import com.norverex.android.gui.group.event.profile.ActivityGroupEventProfile
import com.norverex.android.gui.util.AvatarHelper
import com.norverex.android.gui.util.BaseViewHolder
import com.norverex.android.util.DrawableHelper
import com.norverex.android.util.GlideApp
import com.norverex.android.util.WolfUrlHelper
import databinding.ActionButtonBinding
import databinding.ButtonBinding
import databinding.HorizontalCollectionBinding
import databinding.ImageBinding
import databinding.InfoBinding
import databinding.LargeEventBinding
import databinding.LargeEventItemBinding
import databinding.LinkBinding
import databinding.LinkButtonBinding
import databinding.MediumEventBinding
import databinding.MediumEventItemBinding
import databinding.PromotionBannerBinding
import databinding.PromotionBinding
import databinding.PromotionCardBinding
import databinding.RefreshBinding
import databinding.SectionHeaderBinding
import databinding.SingleColumnBinding
import databinding.SingleColumnItemBinding
import databinding.SkeletonBinding
import databinding.SmallEventBinding
import databinding.SmallEventItemBinding
import databinding.SubtitleBinding
import databinding.TitleBinding
import databinding.TripleColumnBinding
import databinding.TripleColumnItemBinding
import databinding.TwoColumnBinding
import databinding.TwoColumnItemBinding
import databinding.VideoBinding
import databinding.WebBinding
import eventimages.EventImageHelper
import eventtime.EventTimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import links.LinkUtils
import logging.Logger
import pagescollection.PagesCollectionAdapter
import pagescollection.PagesNestedCollectionFetcher
import pageselements.ActionButtonElement
import pageselements.BannerSkeletonElement
import pageselements.ButtonElement
import pageselements.CollectionElement
import pageselements.EmptyStateElement
import pageselements.EventDisplayItem
import pageselements.GridSkeletonElement
import pageselements.GroupDisplayItem
import pageselements.HeadingElement
import pageselements.HorizontalCollectionElement
import pageselements.HtmlElement
import pageselements.ImageElement
import pageselements.InfoElement
import pageselements.LargeEventRowElement
import pageselements.LinkButtonElement
import pageselements.MediaElement
import pageselements.MediumEventRowElement
import pageselements.PagesElement
import pageselements.PromotionBannerElement
import pageselements.PromotionCardElement
import pageselements.PromotionElement
import pageselements.RefreshElement
import pageselements.SectionHeaderElement
import pageselements.SingleColumnElement
import pageselements.SkeletonElement
import pageselements.SmallEventRowElement
import pageselements.SubtitleElement
import pageselements.TableCollectionElement
import pageselements.TitleElement
import pageselements.TripleColumnElement
import pageselements.TwoColumnElement
import pageselements.VideoElement
import pageslayout.PagesRecyclerHorizontalSpacerDecorator
import pageslayout.PagesRecyclerTableSpacerDecorator
import pageslayout.PagesRoundedCorners
import pageslayout.ViewSizeCalculator
import theming.ThemeHelper
import videocache.VideoCacheDataSourceFactory
import java.util.Locale

/**
 * The adapter passes its constructor arguments to the holders that need them. The two invalidation
 * callbacks go to horizontal and table collections respectively. isFragmentResumed and the video
 * cache factory go only to video holders. toggleEventSubscriptionState goes to both collection
 * kinds and to the medium and large event rows. getLanguage goes to the collection holders, which
 * forward the function itself to the nested collection fetcher without calling it.
 */
class PagesElementAdapter(
    private val analytics: Analytics,
    private val pagesNestedCollectionFetcher: PagesNestedCollectionFetcher,
    private val wolfUrl: WolfUrlHelper,
    private val onInvalidHorizontalCollection: (Element, InvalidationRule) -> Unit,
    private val onInvalidTableCollection: (Element, InvalidationRule) -> Unit,
    private val isFragmentResumed: StateFlow<Boolean>,
    private val toggleEventSubscriptionState: suspend (Long, Boolean) -> Boolean,
    private val getLanguage: () -> Int,
    private val videoCacheDataSourceFactory: VideoCacheDataSourceFactory
) : PagingDataAdapter<PagesElement, BaseViewHolder>(DiffCallback()) {

    /**
     * Set in onAttachedToRecyclerView and handed to HorizontalCollectionViewHolder and
     * SkeletonViewHolder when they are created. Creating either holder before the adapter is
     * attached throws, because the lateinit is still unset. Holders keep the instance they were
     * given, so a later attach to another RecyclerView replaces the field but does not reach
     * holders created earlier.
     */
    private lateinit var viewSizeCalculator: ViewSizeCalculator

    /**
     * getItem returns null for a placeholder position that has not loaded yet. That position is
     * reported as -1, and the -1 then reaches PagesElement.ViewType.fromCode in onCreateViewHolder
     * like any other code.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item?.viewTypeCode ?: -1
    }

    /**
     * Builds the size calculator from the attached RecyclerView. This has to happen before the
     * first onCreateViewHolder, because the horizontal collection and skeleton holders read it
     * when they are created.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        viewSizeCalculator = ViewSizeCalculator(recyclerView)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        getItem(position)?.let { item ->
            (holder as? ItemViewHolder<PagesElement>)?.bind(item)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a fresh bind or an update without a diff payload, so it
        // falls back to the full bind above.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // A payload here is the old PagesElement returned by DiffCallback.getChangePayload.
            // Only the first one is used as the previous state; the holder compares against it and
            // redraws just the changed parts. A payload of any other type would make this cast
            // throw.
            getItem(position)?.let { item ->
                val old = payloads.first() as PagesElement
                (holder as? ItemViewHolder<PagesElement>)?.bind(item, old)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Decodes the view type code back into the ViewType, which carries both the layout index
        // and the optional theme choice.
        val elementViewType = PagesElement.ViewType.fromCode(viewType)
        // isDarkTheme has three states. Null keeps the RecyclerView's own theme; true or false
        // forces the dark or light theme for this one row's layout.
        val themeMode = when (elementViewType.isDarkTheme) {
            null -> null
            true -> ThemeHelper.Mode.DARK
            false -> ThemeHelper.Mode.LIGHT
        }
        // Only a forced theme wraps the parent context. Views inflated from the wrapper resolve
        // attributes such as pagesStyledTextColor and pagesLinkTextColor against that theme.
        val context = themeMode?.let { mode ->
            ContextThemeWrapper(parent.context, ThemeHelper.getThemeResId(parent.context, mode))
        } ?: parent.context
        val layoutInflater = LayoutInflater.from(context)

        // Each layout index selects one holder class. The index must agree with the element class
        // the item carries, because bind treats the item as the holder's element type.
        val holder = when (elementViewType.layoutIndex) {
            0 -> SectionHeaderViewHolder(
                SectionHeaderBinding.inflate(layoutInflater, parent, false)
            )
            1 -> LinkViewHolder(
                LinkBinding.inflate(layoutInflater, parent, false),
                wolfUrl,
                analytics
            )
            2 -> TitleViewHolder(
                TitleBinding.inflate(layoutInflater, parent, false)
            )
            3 -> SubtitleViewHolder(
                SubtitleBinding.inflate(layoutInflater, parent, false)
            )
            4 -> WebViewHolder(
                WebBinding.inflate(layoutInflater, parent, false)
            )
            5 -> ImageViewHolder(
                ImageBinding.inflate(layoutInflater, parent, false),
                wolfUrl,
                analytics
            )
            6 -> VideoViewHolder(
                VideoBinding.inflate(layoutInflater, parent, false),
                wolfUrl,
                isFragmentResumed,
                analytics,
                videoCacheDataSourceFactory
            )
            7 -> InfoViewHolder(
                InfoBinding.inflate(layoutInflater, parent, false),
                wolfUrl,
                analytics
            )
            8 -> {
                // Horizontal and table collections share one binding. They differ in the spacing
                // decoration added here and in the layout manager each holder installs at bind
                // time.
                val binding = HorizontalCollectionBinding.inflate(layoutInflater, parent, false)

                // The decoration is added once, at creation. Recycling and rebinding the holder
                // therefore never stacks extra spacing onto the nested list.
                binding.itemRecycler.apply {
                    // getDimension returns pixels as a float and toInt truncates it; for example
                    // 12.75 becomes 12.
                    val space = resources.getDimension(R.dimen.pages_recyclerview_item_spacing).toInt()
                    addItemDecoration(PagesRecyclerHorizontalSpacerDecorator(space))
                }

                HorizontalCollectionViewHolder(
                    binding,
                    pagesNestedCollectionFetcher,
                    onInvalidHorizontalCollection,
                    viewSizeCalculator,
                    toggleEventSubscriptionState,
                    getLanguage,
                    analytics,
                    wolfUrl
                )
            }
            9 -> {
                // Same binding as the horizontal case, but decorated with the table spacer to suit
                // the horizontal grid that the table holder installs.
                val binding = HorizontalCollectionBinding.inflate(layoutInflater, parent, false)

                binding.itemRecycler.apply {
                    val space = resources.getDimension(R.dimen.pages_recyclerview_item_spacing).toInt()
                    addItemDecoration(PagesRecyclerTableSpacerDecorator(space))
                }

                // Unlike the horizontal holder, this one takes no size calculator; its item height
                // comes from a fixed dimension resource.
                TableCollectionViewHolder(
                    binding,
                    pagesNestedCollectionFetcher,
                    onInvalidTableCollection,
                    toggleEventSubscriptionState,
                    getLanguage,
                    analytics,
                    wolfUrl
                )
            }
            10 -> TripleColumnViewHolder(
                TripleColumnBinding.inflate(layoutInflater, parent, false),
                analytics,
                wolfUrl
            )
            11 -> TwoColumnViewHolder(
                TwoColumnBinding.inflate(layoutInflater, parent, false),
                analytics,
                wolfUrl
            )
            12 -> SingleColumnViewHolder(
                SingleColumnBinding.inflate(layoutInflater, parent, false),
                analytics,
                wolfUrl
            )
            13 -> SmallEventGridViewHolder(
                SmallEventBinding.inflate(layoutInflater, parent, false),
                analytics,
                wolfUrl
            )
            14 -> EventMediumColumnGridRowViewHolder(
                MediumEventBinding.inflate(layoutInflater, parent, false),
                toggleEventSubscriptionState,
                analytics,
                wolfUrl
            )
            15 -> EventLargeColumnGridRowViewHolder(
                LargeEventBinding.inflate(layoutInflater, parent, false),
                toggleEventSubscriptionState,
                analytics,
                wolfUrl
            )
            16 -> RefreshViewHolder(
                RefreshBinding.inflate(layoutInflater, parent, false)
            )
            17 -> PromotionViewHolder(
                PromotionBinding.inflate(layoutInflater, parent, false),
                wolfUrl,
                analytics
            )
            18 -> PromotionCardViewHolder(
                PromotionCardBinding.inflate(layoutInflater, parent, false),
                wolfUrl,
                analytics
            )
            19 -> PromotionBannerViewHolder(
                PromotionBannerBinding.inflate(layoutInflater, parent, false),
                wolfUrl,
                analytics
            )
            20 -> ButtonViewHolder(
                ButtonBinding.inflate(layoutInflater, parent, false),
                wolfUrl,
                analytics
            )
            21 -> LinkButtonViewHolder(
                LinkButtonBinding.inflate(layoutInflater, parent, false),
                wolfUrl,
                analytics
            )
            22 -> ActionButtonViewHolder(
                ActionButtonBinding.inflate(layoutInflater, parent, false),
                wolfUrl,
                analytics
            )
            // Like the horizontal collection, this holder needs the size calculator when it is
            // created, because its placeholder height is computed from it.
            23 -> SkeletonViewHolder(
                SkeletonBinding.inflate(layoutInflater, parent, false),
                viewSizeCalculator
            )
            // The grid skeleton, banner placeholder and empty state all reuse the skeleton
            // binding; only their height logic and message differ.
            24 -> SkeletonGridViewHolder(
                SkeletonBinding.inflate(layoutInflater, parent, false)
            )
            25 -> PlaceholderBannerViewHolder(
                SkeletonBinding.inflate(layoutInflater, parent, false)
            )
            // This layout is inflated from parent.context rather than the themed context built
            // above, so a theme forced by the view type does not apply to it.
            26 -> EmptyStateViewHolder(
                SkeletonBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
            else -> throw IllegalStateException("DiscoveryElementAdapter does not support viewType: $viewType")
        }
        return holder
    }

    /**
     * The adapter forwards RecyclerView's attach, detach and recycle callbacks to BaseViewHolder's
     * hooks so each holder can react to its own lifecycle.
     */
    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    /**
     * Recycling is the last call a holder gets for its current item. VideoViewHolder overrides
     * onRecycled to release its player here.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        holder.onRecycled()
    }

    /**
     * Base for every row. A subclass binds its own content and then calls super.bind, so the
     * shared styling runs last. getContainer names the view that receives padding, margins and
     * background. onBind runs after a section style is applied and onUnbind when there is none, so
     * subclasses can adjust other layout params. The four spacing flags choose which padding sides
     * a styled element gets.
     */
    private abstract class ItemViewHolder<T : PagesElement>(
        private val binding: ViewDataBinding
    ) : BaseViewHolder(binding.root) {
        /**
         * Each subclass returns its section style holder here. Every margin, padding and
         * background change made by the base lands on this view, not on the binding root.
         */
        abstract fun getContainer(): ViewGroup

        /**
         * Called only at the end of bindBackground, that is only for elements whose style is
         * non-null.
         */
        open fun onBind() {}

        /**
         * Called only from resetPadding, before the background is cleared, that is only for
         * elements without a style.
         */
        open fun onUnbind() {}

        /**
         * The spacing flags are read only in applyPadding, so they matter only for styled
         * elements. An unstyled element gets no top, start or end padding whatever they return.
         */
        protected open fun isTopSpaced(): Boolean = true

        protected open fun isStartSpaced(): Boolean = true

        protected open fun isEndSpaced(): Boolean = true

        protected open fun isBottomSpaced(): Boolean = true

        /**
         * previous is null for a full bind and holds the old item for a partial bind. Overrides
         * update their own views first and call this afterwards, so margins, padding and
         * background are always applied after the content.
         */
        open fun bind(
            item: T,
            previous: T? = null
        ) {
            applyChanges(
                item,
                previous
            )
        }

        /**
         * Decides how much styling to redo. A full bind redoes everything; a partial bind redoes
         * only the parts whose inputs, position and style, changed.
         */
        private fun applyChanges(
            item: T,
            previous: T?
        ) {
            if (previous == null) {
                val rootView = binding.root
                val resources = rootView.resources
                // The margin is set on every full bind because a recycled container may still
                // carry the margin of the row it showed before.
                applyBottomMargin(
                    item,
                    resources
                )
                // A style means a shaded section, with padding and a tinted background chosen by
                // position. No style returns the container to plain spacing with no background.
                item.element.style?.let { style ->
                    bindBackground(
                        rootView.context,
                        item,
                        style
                    )
                } ?: resetPadding(
                    resources,
                    item
                )
            } else {
                // On a partial bind the margin depends only on position, and padding and
                // background on style and position, so each is redone just when its input changed.
                if (previous.element.position != item.element.position) {
                    val resources = binding.root.resources

                    applyBottomMargin(
                        item,
                        resources
                    )
                }
                // Padding and background depend on both style and position, so a change in either
                // reruns the styled or unstyled path. For example, a styled START element that
                // becomes MIDDLE swaps pages_gradient_top_rounded for pages_gradient and loses its
                // top padding.
                if (previous.element.style != item.element.style || previous.element.position != item.element.position) {
                    item.element.style?.let { style ->
                        bindBackground(
                            binding.root.context,
                            item,
                            style
                        )
                    } ?: resetPadding(
                        binding.root.resources,
                        item
                    )
                }
            }
        }

        /**
         * Applies a section style in a fixed order: padding, then the tinted drawable, then the
         * subclass onBind hook, which therefore runs on a container that is already styled.
         */
        private fun bindBackground(
            context: Context,
            element: PagesElement,
            style: BackgroundStyle
        ) {
            val resources = context.resources
            applyPadding(
                resources,
                element
            )

            applyBackgroundDrawable(
                element,
                context,
                style
            )
            onBind()
        }

        /**
         * Chooses the drawable by position. START gets pages_gradient_top_rounded, END gets
         * pages_gradient_bottom_rounded, ONLY gets pages_gradient_rounded and MIDDLE gets plain
         * pages_gradient, each tinted with the style's colour. The when is an expression over
         * Position and must be exhaustive, so any new position value needs its own branch here.
         */
        private fun applyBackgroundDrawable(
            element: PagesElement,
            context: Context,
            style: BackgroundStyle
        ) {
            getContainer().background = when (element.element.position) {
                Position.MIDDLE -> {
                    DrawableHelper.tint(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.pages_gradient
                        ),
                        style.colorHexCode.toColorInt()
                    )
                }
                Position.START -> {
                    DrawableHelper.tint(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.pages_gradient_top_rounded
                        ),
                        style.colorHexCode.toColorInt()
                    )
                }
                Position.ONLY -> {
                    DrawableHelper.tint(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.pages_gradient_rounded
                        ),
                        style.colorHexCode.toColorInt()
                    )
                }
                Position.END -> {
                    DrawableHelper.tint(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.pages_gradient_bottom_rounded
                        ),
                        style.colorHexCode.toColorInt()
                    )
                }
            }
        }

        /**
         * Unstyled path. START and MIDDLE elements get the standard element spacing as bottom
         * padding, so they stay apart from the next element. END and ONLY get none, because
         * applyBottomMargin already gives them a bottom margin. Side and top padding are zeroed,
         * which undoes padding left by an earlier styled bind.
         */
        private fun resetPadding(
            resources: Resources,
            element: PagesElement
        ) {
            val bottomSpacing = when (element.element.position) {
                Position.MIDDLE,
                Position.START -> resources.getDimension(R.dimen.pages_element_bottom_spacing).toInt()
                else -> 0
            }
            getContainer().setPadding(
                0,
                0,
                0,
                bottomSpacing
            )

            // onUnbind runs before the background is cleared, so collection holders drop their
            // side margins in the same pass that returns the container to plain.
            onUnbind()
            getContainer().background = null
        }

        /**
         * Styled padding, with each side enabled by its flag. Take a 16px side margin, 8px element
         * spacing and all flags true. START gets 16 top, 16 on each side and 8 bottom. MIDDLE gets
         * 0 top and 8 bottom. END gets 0 top and 16 bottom. ONLY gets 16 top and 16 bottom.
         */
        private fun applyPadding(
            resources: Resources,
            element: PagesElement
        ) {
            val horizontalSpacing = resources.getDimension(R.dimen.pages_standard_left_right_margin).toInt()
            val startPadding = if (isStartSpaced()) horizontalSpacing else 0
            val endPadding = if (isEndSpaced()) horizontalSpacing else 0
            val verticalSpacing = resources.getDimension(R.dimen.pages_element_bottom_spacing).toInt()
            // Only the first element of a section, START or ONLY, gets top padding, and that
            // padding reuses the side spacing value, not the vertical one.
            val topPadding = if (isTopSpaced() && (element.element.position == Position.START || element.element.position == Position.ONLY)) {
                horizontalSpacing
            } else {
                0
            }
            // The last element of a styled section gets the same spacing below as at the sides
            val bottomPadding = if (isBottomSpaced()) {
                if (element.element.position == Position.ONLY || element.element.position == Position.END) {
                    horizontalSpacing
                } else {
                    verticalSpacing
                }
            } else {
                0
            }

            // setPadding takes left, top, right, bottom, so start and end are swapped here for a
            // right-to-left language. The direction comes from the language_is_rtl boolean
            // resource, not from the view's layout direction.
            if (binding.root.resources.getBoolean(R.bool.language_is_rtl)) {
                getContainer().setPadding(
                    endPadding,
                    topPadding,
                    startPadding,
                    bottomPadding
                )
            } else {
                getContainer().setPadding(
                    startPadding,
                    topPadding,
                    endPadding,
                    bottomPadding
                )
            }
        }

        /**
         * Puts the standard section margin below the last element of a section, END or ONLY, and
         * clears it for START and MIDDLE, so a section's elements sit flush against each other. A
         * container whose layout params carry no margins is left unchanged.
         */
        private fun applyBottomMargin(
            element: PagesElement,
            resources: Resources
        ) {
            (getContainer().layoutParams as? ViewGroup.MarginLayoutParams)?.let { margins ->
                if (element.element.position == Position.END || element.element.position == Position.ONLY) {
                    margins.bottomMargin = resources.getDimension(R.dimen.pages_standard_top_bottom_margin).toInt()
                } else {
                    margins.bottomMargin = 0
                }
            }
        }
    }

    /**
     * Section header row. The title is shown in upper case using the device's default locale; on a
     * partial bind it is set again only when the text changed.
     */
    private class SectionHeaderViewHolder(
        private val binding: SectionHeaderBinding
    ) : ItemViewHolder<SectionHeaderElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setTitle(item: SectionHeaderElement) {
            binding.title.text = item.title.uppercase(Locale.getDefault())
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: SectionHeaderElement, previous: SectionHeaderElement?) {
            if (previous != null) {
                if (previous.title != item.title) {
                    setTitle(item)
                }
            } else {
                setTitle(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Heading row with an optional link. The link's text, click target and colour are set only
     * when a link exists and LinkUtils accepts its URL; otherwise the link text is cleared.
     */
    private class LinkViewHolder(
        private val binding: LinkBinding,
        private val wolfUrl: WolfUrlHelper,
        private val analytics: Analytics
    ) : ItemViewHolder<HeadingElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setLink(item: HeadingElement) {
            val link = item.link
            if (link != null && LinkUtils.isValidUrl(link.url)) {
                binding.link.apply {
                    text = link.displayText
                    // A click opens the link through openPagesLink, tagged with the element's
                    // tracking id and the HEADING link source.
                    setOnClickListener {
                        openPagesLink(
                            link.url,
                            wolfUrl,
                            binding.root.context,
                            analytics,
                            item.trackingId,
                            Analytics.LinkSource.HEADING
                        )
                    }
                    // Styled sections use pagesStyledTextColor and unstyled ones
                    // pagesLinkTextColor, both resolved from the link view's themed context.
                    setTextColor(
                        DrawableHelper.getColorFromAttr(
                            if (item.element.style == null) R.attr.pagesLinkTextColor else R.attr.pagesStyledTextColor,
                            context
                        )
                    )
                }
            } else {
                binding.link.text = ""
            }
        }

        private fun setTitle(item: HeadingElement) {
            binding.title.text = item.title
        }

        override fun getContainer(): ViewGroup = container

        /**
         * Title and link are compared separately, so a partial bind touches only the view whose
         * value changed.
         */
        override fun bind(item: HeadingElement, previous: HeadingElement?) {
            if (previous != null) {
                if (previous.title != item.title) {
                    setTitle(item)
                }
                if (previous.link != item.link) {
                    setLink(item)
                }
            } else {
                setTitle(item)
                setLink(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Plain title row. The text is set on a full bind, and on a partial bind only when it changed.
     */
    private class TitleViewHolder(
        private val binding: TitleBinding
    ) : ItemViewHolder<TitleElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setText(item: TitleElement) {
            binding.title.text = item.text
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: TitleElement, previous: TitleElement?) {
            if (previous != null) {
                if (previous.text != item.text) {
                    setText(item)
                }
            } else {
                setText(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Plain subtitle row, updated the same way as the title row.
     */
    private class SubtitleViewHolder(
        private val binding: SubtitleBinding
    ) : ItemViewHolder<SubtitleElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setText(item: SubtitleElement) {
            binding.subtitle.text = item.text
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: SubtitleElement, previous: SubtitleElement?) {
            if (previous != null) {
                if (previous.text != item.text) {
                    setText(item)
                }
            } else {
                setText(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Embedded web page of fixed height. The URL is loaded on a full bind and again only when it
     * changes; the height is also set again only when it changes.
     */
    private class WebViewHolder(
        private val binding: WebBinding
    ) : ItemViewHolder<HtmlElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        /**
         * Settings are reapplied before every load: JavaScript on, vertical scroll bar, horizontal
         * fading edge and a hardware layer. Setting a plain WebViewClient keeps navigation inside
         * this WebView rather than handing links to another app.
         */
        private fun loadUrl(url: String) {
            binding.webView.settings.javaScriptEnabled = true
            binding.webView.isHorizontalFadingEdgeEnabled = true
            binding.webView.isVerticalScrollBarEnabled = true
            binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            binding.webView.webViewClient = WebViewClient()
            binding.webView.loadUrl(url)
        }

        /**
         * The element height is in dp and is converted to pixels. It is applied to the section
         * container, not to the WebView, and a layout pass is requested so the row resizes.
         */
        private fun setHeight(height: Int) {
            binding.sectionStyleHolder.layoutParams.height = DrawableHelper.dpToPx(height)
            binding.sectionStyleHolder.requestLayout()
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: HtmlElement, previous: HtmlElement?) {
            if (previous != null) {
                if (item.url != previous.url) {
                    loadUrl(item.url)
                }
                if (item.height != previous.height) {
                    setHeight(item.height)
                }
            } else {
                loadUrl(item.url)
                setHeight(item.height)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Shared base for image and video rows. It adds the height calculation that keeps media at its
     * aspect ratio within the row.
     */
    private abstract class MediaViewHolder<T : MediaElement>(
        private val binding: ViewDataBinding
    ) : ItemViewHolder<T>(binding) {

        // Height that keeps the media's aspect ratio within the available width
        protected fun calculateMediaHeight(item: T, availableWidth: Int, marginStart: Int, marginEnd: Int): Int {
            // The usable width is the smaller of the available width and the maximum content
            // width, minus style padding on both sides and the container's start and end margins.
            // That width is multiplied by the media's height over width. Example: a 1080px screen,
            // 900px maximum, styled with 48px padding, no margins and 16:9 media gives (900 − 96)
            // × 0.5625 = 452.25, truncated to 452.
            val resources = binding.root.context.resources
            // Style padding counts only for styled elements, matching the side padding that
            // applyPadding gives them.
            val stylePadding = if (item.element.style != null) {
                resources.getDimension(R.dimen.pages_standard_left_right_margin).toInt()
            } else {
                0
            }
            // The maximum content width caps the result: on screens wider than it, the extra width
            // does not make media taller.
            val maxWidth = resources.getDimension(R.dimen.pages_max_content_width).toInt()
            return ((minOf(maxWidth, availableWidth) - stylePadding * 2 - marginStart - marginEnd) *
                (item.mediaSize.height.toFloat() / item.mediaSize.width)).toInt()
        }
    }

    /**
     * Image row. It is sized from the media dimensions, loaded with a placeholder, shows an error
     * indicator on failure, and opens the element's link on tap.
     */
    private class ImageViewHolder(
        private val binding: ImageBinding,
        private val wolfUrl: WolfUrlHelper,
        private val analytics: Analytics
    ) : MediaViewHolder<ImageElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun resizeImage(item: ImageElement) {
            // The available width is the full display width, not the RecyclerView's width. Start
            // and end margins are read relative to layout direction and count as 0 when the params
            // carry no margins.
            val widthPixels = binding.image.resources.displayMetrics.widthPixels
            val marginStart = (binding.sectionStyleHolder.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0
            val marginEnd = (binding.sectionStyleHolder.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0
            binding.image.layoutParams.height = calculateMediaHeight(item, widthPixels, marginStart, marginEnd)
            binding.image.requestLayout()
        }

        private fun loadImage(item: ImageElement) {
            // The error view is hidden before every load, so a failure from a previously bound
            // item does not linger on a recycled holder.
            binding.imageError.visibility = View.INVISIBLE
            GlideApp.with(binding.root.context)
                .load(item.imageUrl)
                .placeholder(R.drawable.pages_image_placeholder)
                .listener(object : RequestListener<Drawable> {
                    // Returning true tells Glide the listener has handled the result, so the
                    // drawable is set on the image view here by hand. The error view is hidden
                    // again in case it was shown.
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.imageError.visibility = View.INVISIBLE
                        binding.image.setImageDrawable(resource)
                        return true
                    }

                    // Returning false lets Glide continue its usual failure handling on the
                    // target, while the error view is made visible on top.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.imageError.visibility = View.VISIBLE
                        return false
                    }
                })
                .transform(
                    CenterCrop(),
                    RoundedCorners(binding.image.context.resources.getDimension(R.dimen.pages_corner_radius).toInt())
                )
                .into(binding.image)
        }

        /**
         * The listener captures this item, so it is replaced on a partial bind only when the link
         * changes.
         */
        private fun setClickListener(item: ImageElement) {
            binding.image.setOnClickListener {
                openPagesLink(
                    item.link.url,
                    wolfUrl,
                    binding.root.context,
                    analytics,
                    item.trackingId,
                    Analytics.LinkSource.IMAGE
                )
            }
        }

        override fun getContainer(): ViewGroup = container

        /**
         * Size, link and image URL are compared separately. On a full bind the height is set
         * before the load starts, so the image view already has its final size.
         */
        override fun bind(item: ImageElement, previous: ImageElement?) {
            if (previous != null) {
                if (previous.mediaSize != item.mediaSize) {
                    resizeImage(item)
                }
                if (previous.link != item.link) {
                    setClickListener(item)
                }
                if (previous.imageUrl != item.imageUrl) {
                    loadImage(item)
                }
            } else {
                resizeImage(item)
                setClickListener(item)
                loadImage(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Inline video row backed by one ExoPlayer per holder. A collector on isFragmentResumed
     * creates the player while the fragment is resumed and releases it when it is not. Fullscreen
     * playback hands the current position to ActivityExoVideoPlayer and takes the position back on
     * close. The controls are buttons inside the player view, found by id.
     */
    private class VideoViewHolder(
        private val binding: VideoBinding,
        private val wolfUrl: WolfUrlHelper,
        private val isFragmentResumed: StateFlow<Boolean>,
        private val analytics: Analytics,
        private val videoCacheDataSourceFactory: VideoCacheDataSourceFactory
    ) : MediaViewHolder<VideoElement>(binding) {
        /**
         * True while ActivityExoVideoPlayer shows this video. The resumed-state collector ignores
         * changes meanwhile, so the fragment pausing behind the fullscreen activity does not
         * release the inline player.
         */
        private var isInFullscreen = false
        /**
         * The latest bound item. Player callbacks and resume read it because they have no item of
         * their own; bind sets it before anything else.
         */
        var currentItem: VideoElement? = null
            private set
        /**
         * The collector of isFragmentResumed for the current video. setVideo cancels and replaces
         * it each time, so at most one collector per holder drives the player.
         */
        private var resumedStateJob: Job? = null
        private val container: ViewGroup = binding.sectionStyleHolder

        /**
         * Keeps the volume icon in step with the player: a volume of exactly 0 shows the off icon,
         * and any other value shows the on icon.
         */
        private val audioListener = object : AudioListener {
            override fun onVolumeChanged(volume: Float) {
                super.onVolumeChanged(volume)
                val volumeButton = binding.playerView.findViewById<ImageView>(R.id.video_volume)
                if (volume == 0f) {
                    volumeButton.setImageDrawable(ContextCompat.getDrawable(volumeButton.context, R.drawable.ic_volume_off))
                } else {
                    volumeButton.setImageDrawable(ContextCompat.getDrawable(volumeButton.context, R.drawable.ic_volume_on))
                }
            }
        }

        private val playerListener = object : Player.EventListener {
            // On a playback error the error layout is shown, the controls are hidden, and the
            // controller stops hiding on touch. resume reverses all three.
            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
                Logger.e(TAG, "Error on playing the media", error)
                setErrorVisibility(View.VISIBLE)
                currentItem?.let { item ->
                    setControlsVisibility(false, item)
                }
                binding.playerView.setControllerHideOnTouch(false)
            }

            // Swaps the play/pause icon whenever playback starts or stops, whether a button or the
            // player itself caused the change.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
                val playPauseButton = binding.playerView.findViewById<ImageView>(R.id.video_play_pause)
                if (isPlaying) {
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(playPauseButton.context, R.drawable.ic_pause))
                } else {
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(playPauseButton.context, R.drawable.ic_play))
                }
            }

            override fun onPlaybackStateChanged(state: Int) {
                // Once the player is ready, the controller hides 1500 ms after it was shown. When
                // playback ends, the player is rewound to 0 and paused, so the row rests at the
                // start with the play icon showing.
                if (state == Player.STATE_READY) {
                    binding.playerView.setControllerShowTimeoutMs(1500)
                } else if (state == Player.STATE_ENDED) {
                    binding.playerView.player?.let { player ->
                        player.seekTo(0L)
                        player.pause()
                    }
                }
                super.onPlaybackStateChanged(state)
            }
        }

        /**
         * Restart path used by the play button and after fullscreen. It clears the error state,
         * shows the controls again, and calls prepare before play, so a player stopped by an error
         * is prepared again before it plays.
         */
        private fun resume(player: SimpleExoPlayer) {
            setErrorVisibility(View.GONE)
            currentItem?.let { item ->
                setControlsVisibility(true, item)
            }
            binding.playerView.setControllerHideOnTouch(true)
            player.prepare()
            player.play()
        }

        /**
         * Builds a fresh player for the item and wires it up. The view gets rounded clipping, the
         * controls are set up against the new player, listeners are added, and media is read
         * through the cache data source factory. Playback starts muted, loops when isLooping is
         * set, and starts on its own only when isAutoplay is set. Any exception is logged and not
         * rethrown.
         */
        private fun initPlayer(item: VideoElement) {
            try {
                binding.root.context?.let { context ->
                    val player = SimpleExoPlayer.Builder(context).build()
                    binding.playerView.player = player
                    // Clips the player view to a rounded rectangle the size of the view, using the
                    // same corner radius as images.
                    binding.playerView.outlineProvider = object : ViewOutlineProvider() {
                        override fun getOutline(view: View?, outline: Outline?) {
                            if (outline != null && view != null) {
                                outline.setRoundRect(
                                    0,
                                    0,
                                    view.width,
                                    view.height,
                                    binding.playerView.context.resources.getDimension(R.dimen.pages_corner_radius)
                                )
                            }
                        }
                    }
                    binding.playerView.clipToOutline = true
                    // Controls are shown and set up only after the player is attached to the view,
                    // because setupControls reads the player back from the view.
                    setControlsVisibility(true, item)
                    setupControls(item)
                    player.addListener(playerListener)
                    player.addAudioListener(audioListener)
                    val mediaSource = ProgressiveMediaSource.Factory(videoCacheDataSourceFactory)
                        .createMediaSource(MediaItem.fromUri(item.url))
                    player.setMediaSource(mediaSource)
                    if (item.isLooping) {
                        player.repeatMode = Player.REPEAT_MODE_ALL
                    }
                    // Every new player starts at volume 0; the volume button then toggles between
                    // 0 and 1.
                    player.volume = 0f
                    // prepare runs whether or not the item autoplays, so a video without autoplay
                    // is already prepared when the play button is pressed.
                    player.prepare()
                    if (item.isAutoplay) {
                        player.play()
                    }
                }
            } catch (e: Exception) {
                Logger.e(TAG, "Unable to initialize ExoPlayer", e)
            }
        }

        /**
         * Same sizing as images: display width, layout-direction-aware margins and the shared
         * aspect-ratio height, applied to the player view.
         */
        private fun resizePlayer(item: VideoElement) {
            val widthPixels = binding.playerView.resources.displayMetrics.widthPixels
            val marginStart = (binding.sectionStyleHolder.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0
            val marginEnd = (binding.sectionStyleHolder.layoutParams as? ViewGroup.MarginLayoutParams)
                ?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0
            binding.playerView.layoutParams.height = calculateMediaHeight(item, widthPixels, marginStart, marginEnd)
            binding.playerView.requestLayout()
        }

        /**
         * Binds the buttons to the player currently attached to the view; if no SimpleExoPlayer is
         * attached, no listener is set. It runs from initPlayer, so each new player gets fresh
         * listeners that capture it in place of the released one.
         */
        private fun setupControls(item: VideoElement) {
            val fullscreenButton = binding.playerView.findViewById<ImageView>(R.id.video_fullscreen)
            val volumeButton = binding.playerView.findViewById<ImageView>(R.id.video_volume)
            val playPauseButton = binding.playerView.findViewById<ImageView>(R.id.video_play_pause)
            val openLinkButton = binding.playerView.findViewById<ImageView>(R.id.video_open_link)
            val linkText = binding.playerView.findViewById<TextView>(R.id.video_link_text)
            (binding.playerView.player as? SimpleExoPlayer)?.let { player ->
                fullscreenButton.setOnClickListener {
                    // Fullscreen hands the URL, current position, tracking id and looping flag to
                    // ActivityExoVideoPlayer, reports the action and pauses the inline player.
                    // isInFullscreen stays true until the activity reports back.
                    val url = item.url
                    isInFullscreen = true
                    ActivityExoVideoPlayer.start(
                        binding.root.context,
                        url,
                        player.currentPosition,
                        object : ActivityExoVideoPlayer.PlaybackListener {
                            // On close, the inline player jumps to the position reached in
                            // fullscreen, is muted again, and resumes only if fullscreen was still
                            // playing. Clearing isInFullscreen last lets later resumed-state
                            // changes take effect again.
                            override fun onPlayerClosed(isPlaying: Boolean, position: Long) {
                                player.seekTo(position)
                                player.volume = 0f
                                if (isPlaying) {
                                    resume(player)
                                }
                                isInFullscreen = false
                            }
                        },
                        item.trackingId,
                        item.isLooping
                    )
                    analytics.trackVideoInteraction(item.trackingId, Analytics.VideoAction.FULLSCREEN, false)
                    player.pause()
                }
                volumeButton.setOnClickListener {
                    // Mute toggles the volume between 0 and 1 and reports UNMUTE or MUTE; the
                    // audio listener updates the icon.
                    if (player.volume == 0f) {
                        player.volume = 1f
                        analytics.trackVideoInteraction(item.trackingId, Analytics.VideoAction.UNMUTE, false)
                    } else {
                        player.volume = 0f
                        analytics.trackVideoInteraction(item.trackingId, Analytics.VideoAction.MUTE, false)
                    }
                }
                playPauseButton.setOnClickListener {
                    // Pausing calls pause directly, while playing goes through resume so any error
                    // state is cleared first. Each tap is reported with the matching action.
                    if (player.isPlaying) {
                        player.pause()
                        analytics.trackVideoInteraction(item.trackingId, Analytics.VideoAction.PAUSE, false)
                    } else {
                        resume(player)
                        analytics.trackVideoInteraction(item.trackingId, Analytics.VideoAction.PLAY, false)
                    }
                }
                // The link text and the link icon both open the item's link with the VIDEO source;
                // setControlsVisibility decides which of the two is shown.
                linkText.text = item.link.displayText
                linkText.setOnClickListener(createLinkClickListener(item.link.url, item.trackingId))
                openLinkButton.setOnClickListener(createLinkClickListener(item.link.url, item.trackingId))
            }
        }

        /**
         * Shows or hides every overlay control. INVISIBLE rather than GONE keeps each control's
         * space, so the overlay layout does not shift.
         */
        private fun setControlsVisibility(visible: Boolean, item: VideoElement) {
            val playPauseButton = binding.playerView.findViewById<ImageView>(R.id.video_play_pause)
            val fullscreenButton = binding.playerView.findViewById<ImageView>(R.id.video_fullscreen)
            val volumeButton = binding.playerView.findViewById<ImageView>(R.id.video_volume)
            val openLinkButton = binding.playerView.findViewById<ImageView>(R.id.video_open_link)
            val linkText = binding.playerView.findViewById<TextView>(R.id.video_link_text)
            // hasLinkText also requires a non-blank URL, so display text without a URL is never
            // shown.
            val hasUrl = !item.link.url.isBlank()
            val hasLinkText = !item.link.url.isBlank() && !item.link.displayText.isBlank()
            if (visible) {
                playPauseButton.visibility = View.VISIBLE
                volumeButton.visibility = View.VISIBLE
                fullscreenButton.visibility = View.VISIBLE
                if (hasUrl) {
                    // A link with text is shown as text, otherwise as an icon
                    if (hasLinkText) {
                        linkText.visibility = View.VISIBLE
                        openLinkButton.visibility = View.INVISIBLE
                    } else {
                        linkText.visibility = View.INVISIBLE
                        openLinkButton.visibility = View.VISIBLE
                    }
                } else {
                    openLinkButton.visibility = View.INVISIBLE
                    linkText.visibility = View.INVISIBLE
                }
            } else {
                playPauseButton.visibility = View.INVISIBLE
                volumeButton.visibility = View.INVISIBLE
                openLinkButton.visibility = View.INVISIBLE
                fullscreenButton.visibility = View.INVISIBLE
                linkText.visibility = View.INVISIBLE
            }
        }

        /**
         * Sets the visibility of the error layout inside the player view, found by id. The error
         * path passes VISIBLE and resume passes GONE.
         */
        private fun setErrorVisibility(visibility: Int) {
            binding.playerView.findViewById<RelativeLayout>(R.id.video_error_layout).visibility = visibility
        }

        // Creates the player while the fragment is resumed and releases it otherwise
        private fun setVideo(item: VideoElement) {
            // Cancelling first leaves only the collector for the newly bound item running.
            resumedStateJob?.cancel()
            // A StateFlow gives a new collector its current value at once, so a video bound while
            // the fragment is resumed gets its player straight away. The collector runs in the
            // holder's lifecycle scope.
            resumedStateJob = isFragmentResumed.onEach { isResumed ->
                if (!isInFullscreen) {
                    if (isResumed) {
                        // The null check prevents a second player being built over an existing
                        // one. After a release the view's player is null, so the next resumed
                        // value builds a new player.
                        if (binding.playerView.player == null) {
                            initPlayer(item)
                        }
                    } else {
                        releasePlayer()
                    }
                }
            }.launchIn(lifecycleScope)
        }

        /**
         * Builds a listener that opens the URL through openPagesLink with the VIDEO source. It
         * serves both the link text and the link icon.
         */
        private fun createLinkClickListener(url: String, trackingId: String): View.OnClickListener {
            return View.OnClickListener {
                openPagesLink(
                    url,
                    wolfUrl,
                    binding.root.context,
                    analytics,
                    trackingId,
                    Analytics.LinkSource.VIDEO
                )
            }
        }

        /**
         * Stops the player if it is playing, releases it, removes both listeners and detaches it
         * from the view. With no SimpleExoPlayer attached, it only clears the view's player, so
         * repeated calls do nothing further.
         */
        fun releasePlayer() {
            val playerView = binding.playerView
            (playerView.player as? SimpleExoPlayer)?.let { player ->
                if (player.isPlaying) {
                    player.stop()
                }
                player.release()
                player.removeListener(playerListener)
                player.removeAudioListener(audioListener)
            }
            playerView.player = null
        }

        override fun onRecycled() {
            // The player is released before the base recycling runs, so a reused holder carries no
            // playback over from its previous item.
            releasePlayer()
            super.onRecycled()
        }

        override fun getContainer(): ViewGroup = container

        /**
         * currentItem is updated first so player callbacks see the new item. A new URL releases
         * the old player before a new collector starts; the collector builds the replacement once
         * the fragment is resumed.
         */
        override fun bind(item: VideoElement, previous: VideoElement?) {
            currentItem = item
            if (previous != null) {
                if (previous.mediaSize != item.mediaSize) {
                    resizePlayer(item)
                }
                if (previous.url != item.url) {
                    releasePlayer()
                    setVideo(item)
                }
            } else {
                resizePlayer(item)
                setVideo(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Info row with title, label, description and a link; on a partial bind each is redrawn only
     * when its own value changed. The link is shown as its display text, and a click opens it with
     * the INFO source.
     */
    private class InfoViewHolder(
        private val binding: InfoBinding,
        private val wolfUrl: WolfUrlHelper,
        private val analytics: Analytics
    ) : ItemViewHolder<InfoElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setLabel(item: InfoElement) {
            binding.label.text = item.label
        }

        private fun setDescription(item: InfoElement) {
            binding.description.text = item.description
        }

        private fun setLink(item: InfoElement) {
            binding.link.text = item.link.displayText
            binding.link.setOnClickListener {
                openPagesLink(
                    item.link.url,
                    wolfUrl,
                    binding.root.context,
                    analytics,
                    item.trackingId,
                    Analytics.LinkSource.INFO
                )
            }
        }

        private fun setTitle(item: InfoElement) {
            binding.title.text = item.title
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: InfoElement, previous: InfoElement?) {
            if (previous != null) {
                if (previous.description != item.description) {
                    setDescription(item)
                }
                if (previous.title != item.title) {
                    setTitle(item)
                }
                if (previous.label != item.label) {
                    setLabel(item)
                }
                if (previous.link != item.link) {
                    setLink(item)
                }
            } else {
                setDescription(item)
                setTitle(item)
                setLabel(item)
                setLink(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Base for rows that show a nested, paged collection in itemRecycler. Styled collections get
     * no side or bottom padding; instead, onBind adds start and end margins and onUnbind removes
     * them, so the nested list is inset by margin. Top padding stays on, so a collection that
     * starts a styled section still gets top spacing.
     */
    private abstract class CollectionViewHolder<T : CollectionElement>(
        private val binding: HorizontalCollectionBinding,
        private val pagesNestedCollectionFetcher: PagesNestedCollectionFetcher,
        private val onElementLoadFailed: (Element, InvalidationRule) -> Unit,
        private val toggleEventSubscriptionState: suspend (Long, Boolean) -> Boolean,
        private val getLanguage: () -> Int,
        private val analytics: Analytics,
        private val wolfUrl: WolfUrlHelper
    ) : ItemViewHolder<T>(binding) {

        /**
         * Called only from bindBackground, that is for styled items. It sets both start and end
         * margins to the standard side margin dimension.
         */
        override fun onBind() {
            (getContainer().layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                val margin = R.dimen.pages_standard_left_right_margin
                params.marginEnd = getContainer().resources.getDimension(margin).toInt()
                params.marginStart = getContainer().resources.getDimension(margin).toInt()
            }
        }

        override fun isBottomSpaced(): Boolean = false

        override fun isTopSpaced(): Boolean = true

        override fun isEndSpaced(): Boolean = false

        override fun isStartSpaced(): Boolean = false

        /**
         * Called when the item has no style. It clears the margins onBind added, so a recycled
         * holder does not keep them.
         */
        override fun onUnbind() {
            (getContainer().layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.marginEnd = 0
                params.marginStart = 0
            }
        }

        /**
         * Installs a new PagesCollectionAdapter for the given item size and observes the item's
         * paged collection and its load failures, with this holder as lifecycle owner. Each page
         * is submitted to the adapter. Each failure goes to the row's callback together with the
         * item's invalidation rule. itemSize is the computed item width for horizontal rows and
         * the fixed item height for tables.
         */
        protected fun bindCollection(item: T, entityCollectionType: EntityCollectionType, itemSize: Int) {
            val adapter = PagesCollectionAdapter(itemSize, toggleEventSubscriptionState, analytics, wolfUrl)
            binding.itemRecycler.adapter = adapter
            pagesNestedCollectionFetcher.getCollection(
                item.id,
                entityCollectionType,
                item.size,
                item.type,
                item.query,
                getLanguage,
                item.trackingId
            ).observe(this) { pagingData ->
                adapter.submitPage(pagingData)
            }
            pagesNestedCollectionFetcher.getLoadFailures(item.id).observe(this) { failure ->
                onElementLoadFailed(failure.element, item.invalidationRule)
            }
        }
    }

    /**
     * Horizontal scrolling collection whose item width comes from the size calculator for the
     * element's size.
     */
    private class HorizontalCollectionViewHolder(
        private val binding: HorizontalCollectionBinding,
        pagesNestedCollectionFetcher: PagesNestedCollectionFetcher,
        onElementLoadFailed: (Element, InvalidationRule) -> Unit,
        private val viewSizeCalculator: ViewSizeCalculator,
        toggleEventSubscriptionState: suspend (Long, Boolean) -> Boolean,
        getLanguage: () -> Int,
        analytics: Analytics,
        wolfUrl: WolfUrlHelper
    ) : CollectionViewHolder<HorizontalCollectionElement>(
        binding,
        pagesNestedCollectionFetcher,
        onElementLoadFailed,
        toggleEventSubscriptionState,
        getLanguage,
        analytics,
        wolfUrl
    ) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setAdapter(item: HorizontalCollectionElement) {
            // The work runs in the holder's lifecycle scope, so the layout manager and adapter are
            // set only after the width is computed, and not at all if the scope ends first.
            lifecycleScope.launch {
                val itemWidth = viewSizeCalculator.calculateItemWidth(item.size)
                binding.itemRecycler.layoutManager = LinearLayoutManager(
                    binding.itemRecycler.context,
                    RecyclerView.HORIZONTAL,
                    false
                )
                bindCollection(item, EntityCollectionType.HORIZONTAL, itemWidth)
            }
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: HorizontalCollectionElement, previous: HorizontalCollectionElement?) {
            if (previous != null) {
                // Only query, size and type feed the fetched collection and the item width, so a
                // change to anything else leaves the nested list untouched.
                if (previous.query != item.query || previous.size != item.size || previous.type != item.type) {
                    setAdapter(item)
                }
            } else {
                setAdapter(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Multi-row collection that scrolls sideways. The row count comes from the element size and
     * the item height from a fixed dimension.
     */
    private class TableCollectionViewHolder(
        private val binding: HorizontalCollectionBinding,
        pagesNestedCollectionFetcher: PagesNestedCollectionFetcher,
        onElementLoadFailed: (Element, InvalidationRule) -> Unit,
        toggleEventSubscriptionState: suspend (Long, Boolean) -> Boolean,
        getLanguage: () -> Int,
        analytics: Analytics,
        wolfUrl: WolfUrlHelper
    ) : CollectionViewHolder<TableCollectionElement>(
        binding,
        pagesNestedCollectionFetcher,
        onElementLoadFailed,
        toggleEventSubscriptionState,
        getLanguage,
        analytics,
        wolfUrl
    ) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setupTable(item: TableCollectionElement) {
            // SMALL, MEDIUM and LARGE give 2, 4 and 6 rows; SkeletonGridViewHolder uses the same
            // counts for its placeholder height.
            val rows = when (item.size) {
                Size.SMALL -> 2
                Size.MEDIUM -> 4
                Size.LARGE -> 6
            }
            binding.itemRecycler.apply {
                // A horizontal GridLayoutManager with that many spans fills each column top to
                // bottom before moving right. With 4 rows, items 0 to 3 form the first column and
                // item 4 starts the second.
                layoutManager = GridLayoutManager(context, rows, RecyclerView.HORIZONTAL, false)
            }
            // The fixed item height is handed to the nested adapter in place of the width used by
            // horizontal rows.
            val itemHeight = binding.root.resources.getDimension(R.dimen.pages_table_item_height).toInt()
            bindCollection(item, EntityCollectionType.TABLE, itemHeight)
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: TableCollectionElement, previous: TableCollectionElement?) {
            if (previous != null) {
                // As for horizontal rows, only a change in query, size or type rebuilds the grid
                // and its adapter.
                if (previous.query != item.query || previous.size != item.size || previous.type != item.type) {
                    setupTable(item)
                }
            } else {
                setupTable(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Row of up to three group cells. A missing group leaves its cell invisible but still taking
     * space, so the other cells keep their places. A present group shows name, avatar and stage
     * indicator, and a tap opens its group chat.
     */
    private class TripleColumnViewHolder(
        private val binding: TripleColumnBinding,
        private val analytics: Analytics,
        private val wolfUrl: WolfUrlHelper
    ) : ItemViewHolder<TripleColumnElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun bindColumn(
            displayItem: GroupDisplayItem?,
            previous: GroupDisplayItem?,
            columnBinding: TripleColumnItemBinding
        ) {
            if (displayItem == null) {
                columnBinding.root.visibility = View.INVISIBLE
            } else {
                // The listener is built on every bind but installed only when the group id
                // changes. A tap opens the group chat and records a COLLECTION link click with the
                // group's URL.
                val listener = View.OnClickListener {
                    ActivityMain.openGroupChat(binding.root.context, displayItem.groupId, true)
                    analytics.trackLinkClick(
                        displayItem.trackingId,
                        Analytics.LinkSource.COLLECTION,
                        wolfUrl.getGroupUrl(Group(displayItem.groupId, ""))
                    )
                }
                // Each field is compared with the previous cell's value; the avatar also reloads
                // when the group id changes, since it is loaded by id and hash together.
                if (previous != null) {
                    if (displayItem.name != previous.name) {
                        setName(columnBinding, displayItem)
                    }
                    if (displayItem.groupId != previous.groupId) {
                        setClickListener(columnBinding, listener)
                    }
                    if (displayItem.stageStatus != previous.stageStatus) {
                        bindStageStatus(columnBinding, displayItem)
                    }
                    if (displayItem.avatarHash != previous.avatarHash || displayItem.groupId != previous.groupId) {
                        setAvatar(columnBinding, displayItem)
                    }
                } else {
                    setName(columnBinding, displayItem)
                    setClickListener(columnBinding, listener)
                    bindStageStatus(columnBinding, displayItem)
                    setAvatar(columnBinding, displayItem)
                }
                // Visibility is restored for every present cell, because a recycled cell may have
                // been hidden by an earlier null item.
                columnBinding.root.visibility = View.VISIBLE
            }
        }

        private fun bindStageStatus(columnBinding: TripleColumnItemBinding, displayItem: GroupDisplayItem) {
            updateStageIndicator(columnBinding, displayItem)
        }

        private fun setClickListener(columnBinding: TripleColumnItemBinding, listener: View.OnClickListener) {
            columnBinding.root.setOnClickListener(listener)
        }

        private fun setAvatar(columnBinding: TripleColumnItemBinding, displayItem: GroupDisplayItem) {
            AvatarHelper.loadGroupAvatar(columnBinding.groupAvatar, displayItem.groupId, displayItem.avatarHash)
        }

        private fun setName(columnBinding: TripleColumnItemBinding, displayItem: GroupDisplayItem) {
            columnBinding.groupName.text = displayItem.name
        }

        /**
         * The indicator's drawable must be an AnimationDrawable, or the cast throws. ACTIVE shows
         * and animates it. INACTIVE shows it stopped on frame 0. DISABLED hides it and resets it
         * to frame 0. Any other status leaves it as it was.
         */
        private fun updateStageIndicator(columnBinding: TripleColumnItemBinding, displayItem: GroupDisplayItem) {
            val animation = columnBinding.stageIndicator.drawable as AnimationDrawable
            when (displayItem.stageStatus) {
                StageStatus.ACTIVE -> {
                    columnBinding.stageIndicator.visibility = View.VISIBLE
                    animation.start()
                }
                StageStatus.INACTIVE -> {
                    columnBinding.stageIndicator.visibility = View.VISIBLE
                    animation.stop()
                    animation.selectDrawable(0)
                }
                StageStatus.DISABLED -> {
                    columnBinding.stageIndicator.visibility = View.GONE
                    animation.stop()
                    animation.selectDrawable(0)
                }
                else -> {}
            }
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: TripleColumnElement, previous: TripleColumnElement?) {
            bindColumn(item.first, previous?.first, binding.columnOne)
            bindColumn(item.second, previous?.second, binding.columnTwo)
            bindColumn(item.third, previous?.third, binding.columnThree)
            super.bind(item, previous)
        }
    }

    /**
     * Row of up to two group cells. Each cell adds description, member count, and premium and
     * verified badges to the fields of the three-column row, with the same handling of missing
     * cells and partial binds.
     */
    private class TwoColumnViewHolder(
        private val binding: TwoColumnBinding,
        private val analytics: Analytics,
        private val wolfUrl: WolfUrlHelper
    ) : ItemViewHolder<TwoColumnElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun bindColumn(
            displayItem: GroupDisplayItem?,
            previous: GroupDisplayItem?,
            columnBinding: TwoColumnItemBinding
        ) {
            if (displayItem == null) {
                columnBinding.root.visibility = View.INVISIBLE
            } else {
                val listener = View.OnClickListener {
                    ActivityMain.openGroupChat(binding.root.context, displayItem.groupId, true)
                    analytics.trackLinkClick(
                        displayItem.trackingId,
                        Analytics.LinkSource.COLLECTION,
                        wolfUrl.getGroupUrl(Group(displayItem.groupId, ""))
                    )
                }
                if (previous != null) {
                    if (displayItem.name != previous.name) {
                        setName(columnBinding, displayItem)
                    }
                    if (displayItem.description != previous.description) {
                        setDescription(columnBinding, displayItem)
                    }
                    if (displayItem.memberCount != previous.memberCount) {
                        setMemberCount(columnBinding, displayItem)
                    }
                    if (displayItem.groupId != previous.groupId) {
                        setClickListener(columnBinding, listener)
                    }
                    if (displayItem.stageStatus != previous.stageStatus) {
                        bindStageStatus(columnBinding, displayItem)
                    }
                    if (displayItem.isPremium != previous.isPremium) {
                        bindPremiumBadge(displayItem, columnBinding)
                    }
                    if (displayItem.isVerified != previous.isVerified) {
                        bindVerifiedBadge(displayItem, columnBinding)
                    }
                    if (displayItem.avatarHash != previous.avatarHash || displayItem.groupId != previous.groupId) {
                        setAvatar(columnBinding, displayItem)
                    }
                } else {
                    setName(columnBinding, displayItem)
                    setDescription(columnBinding, displayItem)
                    setMemberCount(columnBinding, displayItem)
                    setClickListener(columnBinding, listener)
                    bindStageStatus(columnBinding, displayItem)
                    bindPremiumBadge(displayItem, columnBinding)
                    bindVerifiedBadge(displayItem, columnBinding)
                    setAvatar(columnBinding, displayItem)
                }
                columnBinding.root.visibility = View.VISIBLE
            }
        }

        private fun bindStageStatus(columnBinding: TwoColumnItemBinding, displayItem: GroupDisplayItem) {
            updateStageIndicator(columnBinding, displayItem)
        }

        private fun setClickListener(columnBinding: TwoColumnItemBinding, listener: View.OnClickListener) {
            columnBinding.root.setOnClickListener(listener)
        }

        private fun setAvatar(columnBinding: TwoColumnItemBinding, displayItem: GroupDisplayItem) {
            AvatarHelper.loadGroupAvatar(columnBinding.groupAvatar, displayItem.groupId, displayItem.avatarHash)
        }

        private fun setDescription(columnBinding: TwoColumnItemBinding, displayItem: GroupDisplayItem) {
            columnBinding.groupDescription.text = displayItem.description
        }

        private fun setMemberCount(columnBinding: TwoColumnItemBinding, displayItem: GroupDisplayItem) {
            // The member count is shown as a plain number, with no formatting.
            columnBinding.memberCount.text = displayItem.memberCount.toString()
        }

        private fun setName(columnBinding: TwoColumnItemBinding, displayItem: GroupDisplayItem) {
            columnBinding.groupName.text = displayItem.name
        }

        private fun setVerifiedBadgeVisibility(displayItem: GroupDisplayItem, columnBinding: TwoColumnItemBinding) {
            // Badges use GONE rather than INVISIBLE, so a hidden badge frees its space in the
            // cell.
            columnBinding.verifiedBadge.visibility = if (displayItem.isVerified) View.VISIBLE else View.GONE
        }

        private fun bindVerifiedBadge(displayItem: GroupDisplayItem, columnBinding: TwoColumnItemBinding) {
            setVerifiedBadgeVisibility(displayItem, columnBinding)
        }

        private fun bindPremiumBadge(displayItem: GroupDisplayItem, columnBinding: TwoColumnItemBinding) {
            setPremiumBadgeVisibility(displayItem, columnBinding)
        }

        private fun setPremiumBadgeVisibility(displayItem: GroupDisplayItem, columnBinding: TwoColumnItemBinding) {
            columnBinding.premiumBadge.visibility = if (displayItem.isPremium) View.VISIBLE else View.GONE
        }

        /**
         * Same frame handling as the three-column row: animate when ACTIVE, frame 0 when INACTIVE,
         * hidden and reset when DISABLED.
         */
        private fun updateStageIndicator(columnBinding: TwoColumnItemBinding, displayItem: GroupDisplayItem) {
            val animation = columnBinding.stageIndicator.drawable as AnimationDrawable
            when (displayItem.stageStatus) {
                StageStatus.ACTIVE -> {
                    columnBinding.stageIndicator.visibility = View.VISIBLE
                    animation.start()
                }
                StageStatus.INACTIVE -> {
                    columnBinding.stageIndicator.visibility = View.VISIBLE
                    animation.stop()
                    animation.selectDrawable(0)
                }
                StageStatus.DISABLED -> {
                    columnBinding.stageIndicator.visibility = View.GONE
                    animation.stop()
                    animation.selectDrawable(0)
                }
                else -> {}
            }
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: TwoColumnElement, previous: TwoColumnElement?) {
            bindColumn(item.first, previous?.first, binding.columnOne)
            bindColumn(item.second, previous?.second, binding.columnTwo)
            super.bind(item, previous)
        }
    }

    /**
     * Single group cell per row, with the same fields, badge rules and partial-bind checks as the
     * two-column row.
     */
    private class SingleColumnViewHolder(
        private val binding: SingleColumnBinding,
        private val analytics: Analytics,
        private val wolfUrl: WolfUrlHelper
    ) : ItemViewHolder<SingleColumnElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun bindColumn(
            displayItem: GroupDisplayItem?,
            previous: GroupDisplayItem?,
            columnBinding: SingleColumnItemBinding
        ) {
            if (displayItem == null) {
                columnBinding.root.visibility = View.INVISIBLE
            } else {
                val listener = View.OnClickListener {
                    ActivityMain.openGroupChat(binding.root.context, displayItem.groupId, true)
                    analytics.trackLinkClick(
                        displayItem.trackingId,
                        Analytics.LinkSource.COLLECTION,
                        wolfUrl.getGroupUrl(Group(displayItem.groupId, ""))
                    )
                }
                if (previous != null) {
                    if (displayItem.name != previous.name) {
                        setName(columnBinding, displayItem)
                    }
                    if (displayItem.description != previous.description) {
                        setDescription(columnBinding, displayItem)
                    }
                    if (displayItem.memberCount != previous.memberCount) {
                        setMemberCount(columnBinding, displayItem)
                    }
                    if (displayItem.groupId != previous.groupId) {
                        setClickListener(columnBinding, listener)
                    }
                    if (displayItem.stageStatus != previous.stageStatus) {
                        bindStageStatus(columnBinding, displayItem)
                    }
                    if (displayItem.isPremium != previous.isPremium) {
                        bindPremiumBadge(displayItem, columnBinding)
                    }
                    if (displayItem.isVerified != previous.isVerified) {
                        bindVerifiedBadge(displayItem, columnBinding)
                    }
                    if (displayItem.avatarHash != previous.avatarHash || displayItem.groupId != previous.groupId) {
                        setAvatar(columnBinding, displayItem)
                    }
                } else {
                    setName(columnBinding, displayItem)
                    setDescription(columnBinding, displayItem)
                    setMemberCount(columnBinding, displayItem)
                    setClickListener(columnBinding, listener)
                    bindStageStatus(columnBinding, displayItem)
                    bindPremiumBadge(displayItem, columnBinding)
                    bindVerifiedBadge(displayItem, columnBinding)
                    setAvatar(columnBinding, displayItem)
                }
                columnBinding.root.visibility = View.VISIBLE
            }
        }

        private fun bindStageStatus(columnBinding: SingleColumnItemBinding, displayItem: GroupDisplayItem) {
            updateStageIndicator(columnBinding, displayItem)
        }

        private fun setClickListener(columnBinding: SingleColumnItemBinding, listener: View.OnClickListener) {
            columnBinding.root.setOnClickListener(listener)
        }

        private fun setAvatar(columnBinding: SingleColumnItemBinding, displayItem: GroupDisplayItem) {
            AvatarHelper.loadGroupAvatar(columnBinding.groupAvatar, displayItem.groupId, displayItem.avatarHash)
        }

        private fun setDescription(columnBinding: SingleColumnItemBinding, displayItem: GroupDisplayItem) {
            columnBinding.groupDescription.text = displayItem.description
        }

        private fun setName(columnBinding: SingleColumnItemBinding, displayItem: GroupDisplayItem) {
            columnBinding.groupName.text = displayItem.name
        }

        private fun setMemberCount(columnBinding: SingleColumnItemBinding, displayItem: GroupDisplayItem) {
            columnBinding.memberCount.text = displayItem.memberCount.toString()
        }

        private fun setVerifiedBadgeVisibility(displayItem: GroupDisplayItem, columnBinding: SingleColumnItemBinding) {
            columnBinding.verifiedBadge.visibility = if (displayItem.isVerified) View.VISIBLE else View.GONE
        }

        private fun bindVerifiedBadge(displayItem: GroupDisplayItem, columnBinding: SingleColumnItemBinding) {
            setVerifiedBadgeVisibility(displayItem, columnBinding)
        }

        private fun bindPremiumBadge(displayItem: GroupDisplayItem, columnBinding: SingleColumnItemBinding) {
            setPremiumBadgeVisibility(displayItem, columnBinding)
        }

        private fun setPremiumBadgeVisibility(displayItem: GroupDisplayItem, columnBinding: SingleColumnItemBinding) {
            columnBinding.premiumBadge.visibility = if (displayItem.isPremium) View.VISIBLE else View.GONE
        }

        private fun updateStageIndicator(columnBinding: SingleColumnItemBinding, displayItem: GroupDisplayItem) {
            val animation = columnBinding.stageIndicator.drawable as AnimationDrawable
            when (displayItem.stageStatus) {
                StageStatus.ACTIVE -> {
                    columnBinding.stageIndicator.visibility = View.VISIBLE
                    animation.start()
                }
                StageStatus.INACTIVE -> {
                    columnBinding.stageIndicator.visibility = View.VISIBLE
                    animation.stop()
                    animation.selectDrawable(0)
                }
                StageStatus.DISABLED -> {
                    columnBinding.stageIndicator.visibility = View.GONE
                    animation.stop()
                    animation.selectDrawable(0)
                }
                else -> {}
            }
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: SingleColumnElement, previous: SingleColumnElement?) {
            bindColumn(item.first, previous?.first, binding.columnOne)
            super.bind(item, previous)
        }
    }

    /**
     * Row of up to three event cells showing title and image. Ended events are faded. A tap opens
     * the event profile and records a COLLECTION link click with the event's URL.
     */
    private class SmallEventGridViewHolder(
        private val binding: SmallEventBinding,
        private val analytics: Analytics,
        private val wolfUrl: WolfUrlHelper
    ) : ItemViewHolder<SmallEventRowElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun bindColumn(
            displayItem: EventDisplayItem?,
            previous: EventDisplayItem?,
            columnBinding: SmallEventItemBinding
        ) {
            if (displayItem != null) {
                val listener = View.OnClickListener {
                    // The context is read from the row's root view at click time, so the activity
                    // is started from whatever context the view holds then.
                    binding.root.context?.let { context ->
                        context.startActivity(ActivityGroupEventProfile.newIntent(context, displayItem.eventId))
                        analytics.trackLinkClick(
                            displayItem.trackingId,
                            Analytics.LinkSource.COLLECTION,
                            wolfUrl.getEventUrl(displayItem.eventId)
                        )
                    }
                }
                if (previous != null) {
                    if (displayItem.title != previous.title) {
                        setTitle(columnBinding, displayItem)
                    }
                    if (displayItem.isEnded != previous.isEnded) {
                        bindEndedState(columnBinding, displayItem)
                    }
                    if (displayItem.eventId != previous.eventId) {
                        setClickListener(columnBinding, listener)
                    }
                    // The image reloads when either the URL or the event id changes, because
                    // EventImageHelper receives both.
                    if (displayItem.imageUrl != previous.imageUrl || displayItem.eventId != previous.eventId) {
                        setImage(columnBinding, displayItem)
                    }
                } else {
                    setTitle(columnBinding, displayItem)
                    bindEndedState(columnBinding, displayItem)
                    setClickListener(columnBinding, listener)
                    setImage(columnBinding, displayItem)
                }
                columnBinding.root.visibility = View.VISIBLE
            } else {
                columnBinding.root.visibility = View.INVISIBLE
            }
        }

        private fun bindEndedState(columnBinding: SmallEventItemBinding, displayItem: EventDisplayItem) {
            setContentAlpha(columnBinding, displayItem)
        }

        private fun setImage(columnBinding: SmallEventItemBinding, displayItem: EventDisplayItem) {
            EventImageHelper.loadEventImage(columnBinding.eventImage, displayItem.imageUrl, displayItem.eventId)
        }

        private fun setClickListener(columnBinding: SmallEventItemBinding, listener: View.OnClickListener) {
            columnBinding.root.setOnClickListener(listener)
        }

        // Ended events are shown faded
        private fun setContentAlpha(columnBinding: SmallEventItemBinding, displayItem: EventDisplayItem) {
            if (displayItem.isEnded) {
                columnBinding.eventContent.alpha = 0.4f
            } else {
                columnBinding.eventContent.alpha = 1.0f
            }
        }

        private fun setTitle(columnBinding: SmallEventItemBinding, displayItem: EventDisplayItem) {
            columnBinding.eventTitle.text = displayItem.title
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: SmallEventRowElement, previous: SmallEventRowElement?) {
            bindColumn(item.first, previous?.first, binding.columnOne)
            bindColumn(item.second, previous?.second, binding.columnTwo)
            bindColumn(item.third, previous?.third, binding.columnThree)
            super.bind(item, previous)
        }
    }

    /**
     * Row of up to two event cells with time, title, group name, image and an attend button. The
     * button calls toggleEventSubscriptionState and shows a progress view until the call fails or
     * a rebind brings the new subscription state.
     */
    private class EventMediumColumnGridRowViewHolder(
        private val binding: MediumEventBinding,
        private val toggleEventSubscriptionState: suspend (Long, Boolean) -> Boolean,
        private val analytics: Analytics,
        private val wolfUrl: WolfUrlHelper
    ) : ItemViewHolder<MediumEventRowElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun bindColumn(
            eventDisplayItem: EventDisplayItem?,
            previous: EventDisplayItem?,
            mediumEventBinding: MediumEventItemBinding
        ) {
            if (eventDisplayItem != null) {
                // For a present cell the attend button is made visible here. For a missing cell
                // only the attend button is hidden; the rest of that cell's views are not touched.
                mediumEventBinding.attendButton.visibility = View.VISIBLE
                val listener = View.OnClickListener {
                    binding.root.context?.let { context ->
                        context.startActivity(ActivityGroupEventProfile.newIntent(context, eventDisplayItem.eventId))
                        analytics.trackLinkClick(
                            eventDisplayItem.trackingId,
                            Analytics.LinkSource.COLLECTION,
                            wolfUrl.getEventUrl(eventDisplayItem.eventId)
                        )
                    }
                }
                if (previous != null) {
                    // The time text depends on both startTime and isEnded, so a change in either
                    // redraws it.
                    if (eventDisplayItem.startTime != previous.startTime || eventDisplayItem.isEnded != previous.isEnded) {
                        setTime(mediumEventBinding, eventDisplayItem)
                    }
                    if (eventDisplayItem.title != previous.title) {
                        setTitle(mediumEventBinding, eventDisplayItem)
                    }
                    if (eventDisplayItem.groupName != previous.groupName) {
                        setGroupName(mediumEventBinding, eventDisplayItem)
                    }
                    // The attend listener captures this item's isSubscribed, so it is rebuilt
                    // whenever that flag or the event changes.
                    if (eventDisplayItem.isSubscribed != previous.isSubscribed || eventDisplayItem.eventId != previous.eventId) {
                        setEventAttendInteraction(mediumEventBinding, eventDisplayItem)
                    }
                    if (eventDisplayItem.eventId != previous.eventId) {
                        setClickListener(mediumEventBinding, listener)
                    }
                    if (eventDisplayItem.imageUrl != previous.imageUrl || eventDisplayItem.eventId != previous.eventId) {
                        setImage(mediumEventBinding, eventDisplayItem)
                    }
                } else {
                    setTime(mediumEventBinding, eventDisplayItem)
                    setTitle(mediumEventBinding, eventDisplayItem)
                    setGroupName(mediumEventBinding, eventDisplayItem)
                    setEventAttendInteraction(mediumEventBinding, eventDisplayItem)
                    setClickListener(mediumEventBinding, listener)
                    setImage(mediumEventBinding, eventDisplayItem)
                }
            } else {
                mediumEventBinding.attendButton.visibility = View.INVISIBLE
            }
        }

        private fun setImage(mediumEventBinding: MediumEventItemBinding, eventDisplayItem: EventDisplayItem) {
            EventImageHelper.loadEventImage(mediumEventBinding.eventImage, eventDisplayItem.imageUrl, eventDisplayItem.eventId)
        }

        private fun setClickListener(mediumEventBinding: MediumEventItemBinding, listener: View.OnClickListener) {
            mediumEventBinding.root.setOnClickListener(listener)
        }

        /**
         * Hides the progress view and shows the button with the attending or attend icon, chosen
         * by isSubscribed.
         */
        private fun showAttendState(mediumEventBinding: MediumEventItemBinding, eventDisplayItem: EventDisplayItem) {
            mediumEventBinding.attendProgress.root.visibility = View.INVISIBLE
            mediumEventBinding.attendButton.visibility = View.VISIBLE
            mediumEventBinding.attendButton.setImageDrawable(
                if (eventDisplayItem.isSubscribed) {
                    ContextCompat.getDrawable(mediumEventBinding.attendButton.context, R.drawable.ic_event_attending)
                } else {
                    ContextCompat.getDrawable(mediumEventBinding.attendButton.context, R.drawable.ic_event_attend)
                }
            )
        }

        private fun setEventAttendInteraction(mediumEventBinding: MediumEventItemBinding, eventDisplayItem: EventDisplayItem) {
            showAttendState(mediumEventBinding, eventDisplayItem)
            // A tap swaps the button for the progress view and toggles the subscription in the
            // holder's lifecycle scope, passing the current subscribed flag. After a true result
            // the progress stays up until a partial bind with a changed isSubscribed calls
            // setEventAttendInteraction again.
            mediumEventBinding.attendButton.setOnClickListener {
                mediumEventBinding.attendProgress.root.visibility = View.VISIBLE
                mediumEventBinding.attendButton.visibility = View.INVISIBLE
                lifecycleScope.launch {
                    // Restore the previous state when toggling the subscription failed
                    if (!toggleEventSubscriptionState(eventDisplayItem.eventId, eventDisplayItem.isSubscribed)) {
                        showAttendState(mediumEventBinding, eventDisplayItem)
                    }
                }
            }
        }

        /**
         * Ended events show the event_ended text at 0.4 alpha; others show the formatted start
         * time at full alpha. The colour is picked by comparing the shown text, ignoring case,
         * with the event_live string, so the cell takes the live colour only when the formatter
         * returned that string.
         */
        private fun setTime(mediumEventBinding: MediumEventItemBinding, eventDisplayItem: EventDisplayItem) {
            binding.root.context?.let { context ->
                val timeText = if (eventDisplayItem.isEnded) {
                    mediumEventBinding.eventContent.alpha = 0.4f
                    context.getString(R.string.event_ended)
                } else {
                    mediumEventBinding.eventContent.alpha = 1.0f
                    EventTimeFormatter.formatStartTime(context, eventDisplayItem.startTime)
                }
                mediumEventBinding.eventTime.text = timeText
                mediumEventBinding.eventTime.setTextColor(
                    EventTimeFormatter.getTimeColor(
                        context,
                        mediumEventBinding.eventTime.text.toString().equals(context.getString(R.string.event_live), ignoreCase = true)
                    )
                )
            }
        }

        private fun setGroupName(mediumEventBinding: MediumEventItemBinding, eventDisplayItem: EventDisplayItem) {
            mediumEventBinding.groupName.text = eventDisplayItem.groupName
        }

        private fun setTitle(mediumEventBinding: MediumEventItemBinding, eventDisplayItem: EventDisplayItem) {
            mediumEventBinding.eventTitle.text = eventDisplayItem.title
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: MediumEventRowElement, previous: MediumEventRowElement?) {
            bindColumn(item.first, previous?.first, binding.columnOne)
            bindColumn(item.second, previous?.second, binding.columnTwo)
            super.bind(item, previous)
        }
    }

    /**
     * One large event cell per row, with the same fields, attend logic and partial-bind checks as
     * the medium row. A missing cell is left as it was.
     */
    private class EventLargeColumnGridRowViewHolder(
        private val binding: LargeEventBinding,
        private val toggleEventSubscriptionState: suspend (Long, Boolean) -> Boolean,
        private val analytics: Analytics,
        private val wolfUrl: WolfUrlHelper
    ) : ItemViewHolder<LargeEventRowElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun bindColumn(
            eventDisplayItem: EventDisplayItem?,
            previous: EventDisplayItem?,
            largeEventBinding: LargeEventItemBinding
        ) {
            if (eventDisplayItem != null) {
                val listener = View.OnClickListener {
                    binding.root.context?.let { context ->
                        context.startActivity(ActivityGroupEventProfile.newIntent(context, eventDisplayItem.eventId))
                        analytics.trackLinkClick(
                            eventDisplayItem.trackingId,
                            Analytics.LinkSource.COLLECTION,
                            wolfUrl.getEventUrl(eventDisplayItem.eventId)
                        )
                    }
                }
                if (previous != null) {
                    if (eventDisplayItem.startTime != previous.startTime || eventDisplayItem.isEnded != previous.isEnded) {
                        setTime(largeEventBinding, eventDisplayItem)
                    }
                    if (eventDisplayItem.groupName != previous.groupName) {
                        setGroupName(largeEventBinding, eventDisplayItem)
                    }
                    if (eventDisplayItem.title != previous.title) {
                        setTitle(largeEventBinding, eventDisplayItem)
                    }
                    if (eventDisplayItem.isSubscribed != previous.isSubscribed || eventDisplayItem.eventId != previous.eventId) {
                        setEventAttendInteraction(largeEventBinding, eventDisplayItem)
                    }
                    if (eventDisplayItem.eventId != previous.eventId) {
                        setClickListener(largeEventBinding, listener)
                    }
                    if (eventDisplayItem.imageUrl != previous.imageUrl || eventDisplayItem.eventId != previous.eventId) {
                        setImage(largeEventBinding, eventDisplayItem)
                    }
                } else {
                    setTime(largeEventBinding, eventDisplayItem)
                    setGroupName(largeEventBinding, eventDisplayItem)
                    setTitle(largeEventBinding, eventDisplayItem)
                    setEventAttendInteraction(largeEventBinding, eventDisplayItem)
                    setClickListener(largeEventBinding, listener)
                    setImage(largeEventBinding, eventDisplayItem)
                }
            }
        }

        private fun setImage(largeEventBinding: LargeEventItemBinding, eventDisplayItem: EventDisplayItem) {
            EventImageHelper.loadEventImage(largeEventBinding.eventImage, eventDisplayItem.imageUrl, eventDisplayItem.eventId)
        }

        private fun setClickListener(largeEventBinding: LargeEventItemBinding, listener: View.OnClickListener) {
            largeEventBinding.root.setOnClickListener(listener)
        }

        private fun setGroupName(largeEventBinding: LargeEventItemBinding, eventDisplayItem: EventDisplayItem) {
            largeEventBinding.groupName.text = eventDisplayItem.groupName
        }

        private fun showAttendState(largeEventBinding: LargeEventItemBinding, eventDisplayItem: EventDisplayItem) {
            // attendProgress is nullable in this binding, so its visibility changes only when the
            // layout provides it; the button is shown either way.
            largeEventBinding.attendProgress?.root?.visibility = View.INVISIBLE
            largeEventBinding.attendButton.visibility = View.VISIBLE
            largeEventBinding.attendButton.setImageDrawable(
                if (eventDisplayItem.isSubscribed) {
                    ContextCompat.getDrawable(largeEventBinding.attendButton.context, R.drawable.ic_event_attending)
                } else {
                    ContextCompat.getDrawable(largeEventBinding.attendButton.context, R.drawable.ic_event_attend)
                }
            )
        }

        private fun setEventAttendInteraction(largeEventBinding: LargeEventItemBinding, eventDisplayItem: EventDisplayItem) {
            showAttendState(largeEventBinding, eventDisplayItem)
            largeEventBinding.attendButton.setOnClickListener {
                largeEventBinding.attendProgress?.root?.visibility = View.VISIBLE
                largeEventBinding.attendButton.visibility = View.INVISIBLE
                lifecycleScope.launch {
                    // Restore the previous state when toggling the subscription failed
                    if (!toggleEventSubscriptionState(eventDisplayItem.eventId, eventDisplayItem.isSubscribed)) {
                        showAttendState(largeEventBinding, eventDisplayItem)
                    }
                }
            }
        }

        private fun setTime(largeEventBinding: LargeEventItemBinding, eventDisplayItem: EventDisplayItem) {
            binding.root.context?.let { context ->
                val timeText = if (eventDisplayItem.isEnded) {
                    largeEventBinding.eventContent.alpha = 0.4f
                    context.getString(R.string.event_ended)
                } else {
                    largeEventBinding.eventContent.alpha = 1.0f
                    EventTimeFormatter.formatStartTime(context, eventDisplayItem.startTime)
                }
                largeEventBinding.eventTime.text = timeText
                largeEventBinding.eventTime.setTextColor(
                    EventTimeFormatter.getTimeColor(
                        context,
                        largeEventBinding.eventTime.text.toString().equals(context.getString(R.string.event_live), ignoreCase = true)
                    )
                )
            }
        }

        private fun setTitle(largeEventBinding: LargeEventItemBinding, eventDisplayItem: EventDisplayItem) {
            largeEventBinding.eventTitle.text = eventDisplayItem.title
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: LargeEventRowElement, previous: LargeEventRowElement?) {
            bindColumn(item.first, previous?.first, binding.columnOne)
            super.bind(item, previous)
        }
    }

    /**
     * Refresh row. Every bind, full or partial, asks the item's refresher to refresh the element's
     * id, so binding this row is what triggers the refresh.
     */
    private class RefreshViewHolder(
        binding: RefreshBinding
    ) : ItemViewHolder<RefreshElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        override fun getContainer(): ViewGroup = container

        override fun bind(item: RefreshElement, previous: RefreshElement?) {
            // The refresh runs before the shared styling and on every rebind, including a rebind
            // after scrolling back to the row.
            item.refresher.refresh(item.id)
            super.bind(item, previous)
        }
    }

    /**
     * Promotion row with title, description, label and image; a tap anywhere on the row opens its
     * link with the PROMOTION source.
     */
    private class PromotionViewHolder(
        private val binding: PromotionBinding,
        private val wolfUrl: WolfUrlHelper,
        private val analytics: Analytics
    ) : ItemViewHolder<PromotionElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setClickListener(item: PromotionElement) {
            binding.root.setOnClickListener {
                openPagesLink(
                    item.link.url,
                    wolfUrl,
                    binding.root.context,
                    analytics,
                    item.trackingId,
                    Analytics.LinkSource.PROMOTION
                )
            }
        }

        private fun setLabel(item: PromotionElement) {
            binding.label.text = item.label
        }

        private fun setTitle(item: PromotionElement) {
            binding.title.text = item.title
        }

        // Inside a styled section only the image corners at the section's outer edge are rounded
        private fun loadImage(item: PromotionElement) {
            // Styled START rounds only the start-top corner; styled END rounds only the
            // start-bottom corner; styled ONLY rounds both start corners; styled MIDDLE rounds
            // none; an unstyled item rounds all four. End corners are rounded only when the item
            // is unstyled.
            val radius = binding.image.context.resources.getDimension(R.dimen.pages_corner_radius).toInt()
            val hasStyle = item.element.style != null
            val startTopRadius = if (hasStyle) {
                when (item.element.position) {
                    Position.START, Position.ONLY -> radius
                    else -> 0
                }
            } else {
                radius
            }
            val endTopRadius = if (!hasStyle) radius else 0
            val endBottomRadius = if (!hasStyle) radius else 0
            val startBottomRadius = if (hasStyle) {
                when (item.element.position) {
                    Position.ONLY, Position.END -> radius
                    else -> 0
                }
            } else {
                radius
            }
            // In left-to-right layouts the corners go to PagesRoundedCorners as start-top,
            // end-top, end-bottom, start-bottom. In right-to-left layouts each top and bottom pair
            // is swapped between start and end.
            val corners = if (binding.root.resources.getBoolean(R.bool.language_is_rtl)) {
                PagesRoundedCorners(endTopRadius, startTopRadius, startBottomRadius, endBottomRadius)
            } else {
                PagesRoundedCorners(startTopRadius, endTopRadius, endBottomRadius, startBottomRadius)
            }
            GlideApp.with(binding.root.context)
                .load(item.imageUrl)
                .placeholder(R.drawable.pages_image_placeholder)
                .transform(CenterCrop(), corners)
                .into(binding.image)
        }

        private fun setDescription(item: PromotionElement) {
            binding.description.text = item.description
        }

        /**
         * Of the four padding sides, only the end side is applied in a styled section.
         */
        override fun isBottomSpaced(): Boolean = false

        override fun isTopSpaced(): Boolean = false

        override fun isEndSpaced(): Boolean = true

        override fun isStartSpaced(): Boolean = false

        override fun getContainer(): ViewGroup = container

        override fun bind(item: PromotionElement, previous: PromotionElement?) {
            if (previous != null) {
                if (previous.title != item.title) {
                    setTitle(item)
                }
                if (previous.description != item.description) {
                    setDescription(item)
                }
                if (previous.label != item.label) {
                    setLabel(item)
                }
                // The image corners depend on position, so a position change reloads the image
                // just as a URL change does.
                if (previous.element.position != item.element.position || previous.imageUrl != item.imageUrl) {
                    loadImage(item)
                }
                if (previous.link != item.link) {
                    setClickListener(item)
                }
            } else {
                setTitle(item)
                setDescription(item)
                setLabel(item)
                loadImage(item)
                setClickListener(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Promotion card. The image has all corners rounded whatever the style, and no padding side is
     * enabled in styled sections.
     */
    private class PromotionCardViewHolder(
        private val binding: PromotionCardBinding,
        private val wolfUrl: WolfUrlHelper,
        private val analytics: Analytics
    ) : ItemViewHolder<PromotionCardElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setClickListener(item: PromotionCardElement) {
            binding.root.setOnClickListener {
                openPagesLink(
                    item.link.url,
                    wolfUrl,
                    binding.root.context,
                    analytics,
                    item.trackingId,
                    Analytics.LinkSource.PROMOTION
                )
            }
        }

        private fun setLabel(item: PromotionCardElement) {
            binding.label.text = item.label
        }

        private fun setTitle(item: PromotionCardElement) {
            binding.title.text = item.title
        }

        private fun loadImage(item: PromotionCardElement) {
            GlideApp.with(binding.root.context)
                .load(item.imageUrl)
                .placeholder(R.drawable.pages_image_placeholder)
                .transform(
                    CenterCrop(),
                    RoundedCorners(binding.image.context.resources.getDimension(R.dimen.pages_corner_radius).toInt())
                )
                .into(binding.image)
        }

        private fun setDescription(item: PromotionCardElement) {
            binding.description.text = item.description
        }

        override fun isBottomSpaced(): Boolean = false

        override fun isTopSpaced(): Boolean = false

        override fun isEndSpaced(): Boolean = false

        override fun isStartSpaced(): Boolean = false

        override fun getContainer(): ViewGroup = container

        override fun bind(item: PromotionCardElement, previous: PromotionCardElement?) {
            if (previous != null) {
                if (previous.title != item.title) {
                    setTitle(item)
                }
                if (previous.description != item.description) {
                    setDescription(item)
                }
                if (previous.label != item.label) {
                    setLabel(item)
                }
                if (previous.imageUrl != item.imageUrl) {
                    loadImage(item)
                }
                if (previous.link != item.link) {
                    setClickListener(item)
                }
            } else {
                setTitle(item)
                setDescription(item)
                setLabel(item)
                loadImage(item)
                setClickListener(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Promotion banner whose image corners follow the section position, the style and the screen
     * orientation.
     */
    private class PromotionBannerViewHolder(
        private val binding: PromotionBannerBinding,
        private val wolfUrl: WolfUrlHelper,
        private val analytics: Analytics
    ) : ItemViewHolder<PromotionBannerElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setClickListener(item: PromotionBannerElement) {
            binding.root.setOnClickListener {
                openPagesLink(
                    item.link.url,
                    wolfUrl,
                    binding.root.context,
                    analytics,
                    item.trackingId,
                    Analytics.LinkSource.PROMOTION
                )
            }
        }

        private fun setLabel(item: PromotionBannerElement) {
            binding.label.text = item.label
        }

        private fun setTitle(item: PromotionBannerElement) {
            binding.title.text = item.title
        }

        // Inside a styled section the bottom corners stay square, except in landscape
        private fun loadImage(item: PromotionBannerElement) {
            // Example for a styled START item: portrait gives top corners at the radius and bottom
            // corners at 0, while landscape keeps all four at the radius. A styled MIDDLE item in
            // portrait has no rounding, and an unstyled item is fully rounded. The variable starts
            // as the radius and serves for the top corners before it may be zeroed.
            var bottomRadius = binding.image.context.resources.getDimension(R.dimen.pages_corner_radius).toInt()
            val topRadius = if (item.element.style != null) {
                when (item.element.position) {
                    Position.START, Position.ONLY -> bottomRadius
                    else -> 0
                }
            } else {
                bottomRadius
            }
            // Orientation is read from the current configuration at load time.
            val isLandscape = binding.root.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
            if (item.element.style != null && !isLandscape) {
                bottomRadius = 0
            }
            GlideApp.with(binding.root.context)
                .load(item.imageUrl)
                .placeholder(R.drawable.pages_image_placeholder)
                .transform(CenterCrop(), PagesRoundedCorners(topRadius, topRadius, bottomRadius, bottomRadius))
                .into(binding.image)
        }

        private fun setDescription(item: PromotionBannerElement) {
            binding.description.text = item.description
        }

        /**
         * No padding side is enabled, so a styled banner gets only the background from the section
         * style.
         */
        override fun isBottomSpaced(): Boolean = false

        override fun isTopSpaced(): Boolean = false

        override fun isEndSpaced(): Boolean = false

        override fun isStartSpaced(): Boolean = false

        override fun getContainer(): ViewGroup = container

        override fun bind(item: PromotionBannerElement, previous: PromotionBannerElement?) {
            if (previous != null) {
                if (previous.title != item.title) {
                    setTitle(item)
                }
                if (previous.description != item.description) {
                    setDescription(item)
                }
                if (previous.label != item.label) {
                    setLabel(item)
                }
                // The corners depend on the style, so a style change reloads the image just as a
                // URL change does.
                if (previous.imageUrl != item.imageUrl || previous.element.style != item.element.style) {
                    loadImage(item)
                }
                if (previous.link != item.link) {
                    setClickListener(item)
                }
            } else {
                setTitle(item)
                setDescription(item)
                setLabel(item)
                loadImage(item)
                setClickListener(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Button whose text and target come from its link, with optional custom background and text
     * colours.
     */
    private class ButtonViewHolder(
        private val binding: ButtonBinding,
        private val wolfUrl: WolfUrlHelper,
        private val analytics: Analytics
    ) : ItemViewHolder<ButtonElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        // Custom colours apply only when both are set; otherwise the section style decides the text colour
        private fun setColors(item: ButtonElement) {
            if (!item.backgroundColor.isNullOrBlank() && !item.textColor.isNullOrBlank()) {
                binding.button.background.setTint(item.backgroundColor.toColorInt())
                binding.button.setTextColor(item.textColor.toColorInt())
                return
            }
            // Clearing the tint list undoes a custom background left by a previously bound item.
            // In a styled section the text then takes the section colour; otherwise it takes the
            // pagesButtonTextColor theme attribute.
            binding.button.background.setTintList(null)
            val textColor = item.element.style?.let { style -> style.colorHexCode.toColorInt() }
                ?: DrawableHelper.getColorFromAttr(R.attr.pagesButtonTextColor, binding.root.context)
            binding.button.setTextColor(textColor)
        }

        private fun setClickListener(item: ButtonElement) {
            binding.button.setOnClickListener {
                openPagesLink(
                    item.link.url,
                    wolfUrl,
                    binding.root.context,
                    analytics,
                    item.trackingId,
                    Analytics.LinkSource.BUTTON
                )
            }
        }

        private fun setText(item: ButtonElement) {
            binding.button.text = item.link.displayText
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: ButtonElement, previous: ButtonElement?) {
            if (previous != null) {
                if (item.link.displayText != previous.link.displayText) {
                    setText(item)
                }
                if (item.link.url != previous.link.url) {
                    setClickListener(item)
                }
                if (item.backgroundColor != previous.backgroundColor || item.textColor != previous.textColor) {
                    setColors(item)
                }
            } else {
                setText(item)
                setClickListener(item)
                setColors(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Link button whose single optional colour drives both the foreground tint and the text
     * colour. A blank or null colour clears the tint and uses pagesLinkButtonTextColor.
     */
    private class LinkButtonViewHolder(
        private val binding: LinkButtonBinding,
        private val wolfUrl: WolfUrlHelper,
        private val analytics: Analytics
    ) : ItemViewHolder<LinkButtonElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setTextColor(item: LinkButtonElement) {
            if (!item.color.isNullOrBlank()) {
                binding.linkButton.setTextColor(item.color.toColorInt())
            } else {
                binding.linkButton.setTextColor(
                    DrawableHelper.getColorFromAttr(R.attr.pagesLinkButtonTextColor, binding.root.context)
                )
            }
        }

        private fun setClickListener(item: LinkButtonElement) {
            binding.linkButton.setOnClickListener {
                openPagesLink(
                    item.link.url,
                    wolfUrl,
                    binding.root.context,
                    analytics,
                    item.trackingId,
                    Analytics.LinkSource.BUTTON
                )
            }
        }

        private fun setForegroundTint(item: LinkButtonElement) {
            if (!item.color.isNullOrBlank()) {
                binding.linkButton.foreground.setTint(item.color.toColorInt())
            } else {
                binding.linkButton.foreground.setTintList(null)
            }
        }

        private fun setText(item: LinkButtonElement) {
            binding.linkButton.text = item.link.displayText
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: LinkButtonElement, previous: LinkButtonElement?) {
            if (previous != null) {
                if (item.link.displayText != previous.link.displayText) {
                    setText(item)
                }
                if (item.link.url != previous.link.url) {
                    setClickListener(item)
                }
                // A colour change updates both the foreground tint and the text colour.
                if (item.color != previous.color) {
                    setForegroundTint(item)
                }
                if (item.color != previous.color) {
                    setTextColor(item)
                }
            } else {
                setText(item)
                setClickListener(item)
                setForegroundTint(item)
                setTextColor(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Action button. Its text colour is the custom one when it is set; otherwise it is chosen by
     * section style the same way as for the heading link.
     */
    private class ActionButtonViewHolder(
        private val binding: ActionButtonBinding,
        private val wolfUrl: WolfUrlHelper,
        private val analytics: Analytics
    ) : ItemViewHolder<ActionButtonElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setClickListener(item: ActionButtonElement) {
            binding.actionButton.setOnClickListener {
                openPagesLink(
                    item.link.url,
                    wolfUrl,
                    binding.root.context,
                    analytics,
                    item.trackingId,
                    Analytics.LinkSource.BUTTON
                )
            }
        }

        private fun setTextColor(item: ActionButtonElement) {
            if (!item.textColor.isNullOrBlank()) {
                binding.actionButton.setTextColor(item.textColor.toColorInt())
            } else {
                // pagesLinkTextColor for unstyled items and pagesStyledTextColor inside a styled
                // section, resolved from the button's themed context.
                val colorAttr = if (item.element.style == null) R.attr.pagesLinkTextColor else R.attr.pagesStyledTextColor
                binding.actionButton.apply {
                    setTextColor(DrawableHelper.getColorFromAttr(colorAttr, context))
                }
            }
        }

        private fun setText(item: ActionButtonElement) {
            binding.actionButton.text = item.link.displayText
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: ActionButtonElement, previous: ActionButtonElement?) {
            if (previous != null) {
                if (item.link.displayText != previous.link.displayText) {
                    setText(item)
                }
                if (item.link.url != previous.link.url) {
                    setClickListener(item)
                }
                if (item.textColor != previous.textColor) {
                    setTextColor(item)
                }
            } else {
                setText(item)
                setClickListener(item)
                setTextColor(item)
            }
            super.bind(item, previous)
        }
    }

    /**
     * Loading placeholder sized to the collection it stands in for. The height comes from the size
     * calculator for the item's type and size, is set in the holder's lifecycle scope, and is
     * followed by a layout request.
     */
    private class SkeletonViewHolder(
        private val binding: SkeletonBinding,
        private val viewSizeCalculator: ViewSizeCalculator
    ) : ItemViewHolder<SkeletonElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setHeight(item: SkeletonElement) {
            lifecycleScope.launch {
                binding.skeletonContainer.layoutParams.height =
                    viewSizeCalculator.calculateCollectionHeight(item.type, item.size)
                binding.skeletonContainer.requestLayout()
            }
        }

        /**
         * Shows the loading message and the skeleton icon tinted with pagesStyledTextColor; the
         * same is done on every bind where type or size changed.
         */
        private fun showLoadingPlaceholder() {
            binding.skeletonMessage.text = binding.root.context.getString(R.string.pages_loading)
            binding.skeletonIcon.setImageDrawable(
                ContextCompat.getDrawable(binding.root.context, R.drawable.ic_pages_skeleton)?.apply {
                    setTint(DrawableHelper.getColorFromAttr(R.attr.pagesStyledTextColor, binding.root.context))
                }
            )
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: SkeletonElement, previous: SkeletonElement?) {
            if (previous != null) {
                if (previous.type != item.type || previous.size != item.size) {
                    setHeight(item)
                    showLoadingPlaceholder()
                }
            } else {
                setHeight(item)
                showLoadingPlaceholder()
            }
            super.bind(item, previous)
        }
    }

    /**
     * Placeholder for a table collection, as tall as the table it replaces.
     */
    private class SkeletonGridViewHolder(
        private val binding: SkeletonBinding
    ) : ItemViewHolder<GridSkeletonElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        private fun setHeight(item: GridSkeletonElement) {
            val rows = when (item.size) {
                Size.SMALL -> 2
                Size.MEDIUM -> 4
                Size.LARGE -> 6
            }
            val itemHeight = binding.root.resources.getDimension(R.dimen.pages_table_item_height).toInt()
            // The height is the table item height times the row count; for example LARGE with a
            // 72px item height gives 6 × 72 = 432px.
            binding.skeletonContainer.layoutParams.height = itemHeight * rows
        }

        private fun showLoadingPlaceholder() {
            binding.skeletonMessage.text = binding.root.context.getString(R.string.pages_loading)
            binding.skeletonIcon.setImageDrawable(
                ContextCompat.getDrawable(binding.root.context, R.drawable.ic_pages_skeleton)?.apply {
                    setTint(DrawableHelper.getColorFromAttr(R.attr.pagesStyledTextColor, binding.root.context))
                }
            )
        }

        override fun getContainer(): ViewGroup = container

        override fun bind(item: GridSkeletonElement, previous: GridSkeletonElement?) {
            if (previous != null) {
                if (previous.size != item.size) {
                    setHeight(item)
                    showLoadingPlaceholder()
                }
            } else {
                setHeight(item)
                showLoadingPlaceholder()
            }
            super.bind(item, previous)
        }
    }

    /**
     * Fixed-height banner placeholder. Everything is redone on every bind, partial ones included,
     * since it keeps no previous-state comparison.
     */
    private class PlaceholderBannerViewHolder(
        private val binding: SkeletonBinding
    ) : ItemViewHolder<BannerSkeletonElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        override fun getContainer(): ViewGroup = container

        override fun bind(item: BannerSkeletonElement, previous: BannerSkeletonElement?) {
            val height = binding.root.context.resources.getDimension(R.dimen.pages_banner_skeleton_height).toInt()
            binding.sectionStyleHolder.layoutParams.height = height
            binding.sectionStyleHolder.requestLayout()
            binding.skeletonMessage.text = binding.root.context.getString(R.string.pages_loading)
            binding.skeletonIcon.setImageDrawable(
                ContextCompat.getDrawable(binding.root.context, R.drawable.ic_pages_skeleton)?.apply {
                    setTint(DrawableHelper.getColorFromAttr(R.attr.pagesStyledTextColor, binding.root.context))
                }
            )
            super.bind(item, previous)
        }
    }

    /**
     * Empty state. It uses the same skeleton layout and fixed height as the banner placeholder but
     * shows the pages_empty message, and its layout is inflated from the parent's context.
     */
    private class EmptyStateViewHolder(
        private val binding: SkeletonBinding
    ) : ItemViewHolder<EmptyStateElement>(binding) {
        private val container: ViewGroup = binding.sectionStyleHolder

        override fun getContainer(): ViewGroup = container

        override fun bind(item: EmptyStateElement, previous: EmptyStateElement?) {
            val height = binding.root.context.resources.getDimension(R.dimen.pages_banner_skeleton_height).toInt()
            binding.sectionStyleHolder.layoutParams.height = height
            binding.sectionStyleHolder.requestLayout()
            binding.skeletonMessage.text = binding.root.context.getString(R.string.pages_empty)
            binding.skeletonIcon.setImageDrawable(
                ContextCompat.getDrawable(binding.root.context, R.drawable.ic_pages_skeleton)?.apply {
                    setTint(DrawableHelper.getColorFromAttr(R.attr.pagesStyledTextColor, binding.root.context))
                }
            )
            super.bind(item, previous)
        }
    }

    companion object {
        /**
         * Log tag used by the video holder when playback or player setup fails.
         */
        private val TAG = PagesElementAdapter::class.java.simpleName
    }

    /**
     * Rows are matched by element id, and their contents are compared with equals, so each
     * element's own equals decides whether a row changed. For a changed row the old item becomes
     * the payload, which sends the bind down the partial path with the old values to compare
     * against.
     */
    private class DiffCallback : DiffUtil.ItemCallback<PagesElement>() {
        override fun areItemsTheSame(oldItem: PagesElement, newItem: PagesElement) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: PagesElement, newItem: PagesElement) = oldItem == newItem

        /**
         * Called only for items with the same id but different contents. Because it returns the
         * old item and never null, every such change is bound partially rather than fully.
         */
        override fun getChangePayload(oldItem: PagesElement, newItem: PagesElement): Any = oldItem
    }
}
