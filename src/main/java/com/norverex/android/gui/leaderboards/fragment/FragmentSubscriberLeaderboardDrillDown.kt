/*
 * Shows a leaderboard drill-down: a podium of the first three subscribers above a scrolling list,
 * both filled from SubscriberLeaderboardViewModel. The arguments written by newInstance are read
 * back in onViewCreated, where the view model is created and its LiveData streams are observed.
 * The streams toggle the footer, header and content, and feed the list adapter and the three
 * podium slots. Only after all observers are attached are the group, tip direction and time window
 * passed to the view model's start. Tapping a podium avatar or a list row opens that subscriber's
 * profile with the same "leaderboard_drillDown" tag.
 */
package com.norverex.android.gui.leaderboards.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.R
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.android.databinding.FrameContainerBinding
import com.norverex.android.gui.leaderboards.adapters.SubscriberLeaderboardEntryAdapter
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.util.AvatarUtil
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.gui.util.setThemedContent
import injection.FragmentInjector
import app.leaderboard.SubscriberLeaderboardEntry
import com.norverex.android.gui.leaderboards.viewmodel.SubscriberLeaderboardViewModel
import decoration.ItemSpacingDecoration
import java.text.NumberFormat
import javax.inject.Inject

class FragmentSubscriberLeaderboardDrillDown : Fragment() {

    @Inject
    lateinit var avatarUtilExtension: AvatarUtil

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var viewModel: SubscriberLeaderboardViewModel

    /**
     * Integer formatter for the default locale, so 12345 credits shows as "12,345" under a US
     * locale.
     */
    private val numberFormat = NumberFormat.getIntegerInstance()
    private lateinit var binding: FrameContainerBinding

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactory and avatarUtilExtension are
        // set before onViewCreated reads them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding =  FrameContainerBinding.inflate(inflater, container, false)
        this.binding = binding
        // Tying the binding to viewLifecycleOwner makes its bound data follow the view's lifetime
        // rather than the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // -1 marks a missing group id
        val groupId = arguments?.getLong(GROUP_ID, -1L)
            ?.takeIf { it != -1L }
        // tipDirection may be null and is passed on as is. The elvis throw below covers only
        // timeWindowSelection, so that is the one required argument.
        val tipDirection = arguments?.getSerializable(TIP_DIRECTION) as? TipDirection
        val timeWindowSelection = arguments?.getSerializable(TIME_WINDOW_SELECTION) as? TimeWindowSelection
            ?: throw IllegalArgumentException("You must create this fragment via the newInstance API")

        // The factory supplies the view model, and scoping it to this fragment keeps one instance
        // across view recreation.
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(SubscriberLeaderboardViewModel::class.java)

        binding.includedFooter.messageText.text = getString(R.string.leaderboard_footer_text)

        with(binding.includedContent.recyclerView) {
            addItemDecoration(
                ItemSpacingDecoration(
                    requireContext(),
                    R.drawable.large_padding_small_gap
                )
            )

            // List rows open the same profile screen as podium taps and use the same source tag.
            adapter = SubscriberLeaderboardEntryAdapter(avatarUtilExtension) { entry: SubscriberLeaderboardEntry ->
                ProfileNavigator.openContactProfile(
                    requireContext(),
                    ContactableIdentifier.fromProfile(entry.subscriber),
                    "leaderboard_drillDown"
                )
            }
        }

        // The footer shows only while users are loading.
        viewModel.isLoadingUsers.observe(viewLifecycleOwner, { isVisible ->
            binding.includedFooter.root.visibility = if (isVisible) View.VISIBLE else View.GONE
        })

        viewModel.isEmptyUsers.observe(viewLifecycleOwner, { isVisible ->
            binding.includedHeader.root.visibility = if (isVisible) View.VISIBLE else View.GONE
        })

        // The content block stays hidden until the first list arrives. The safe cast means a
        // different adapter type would receive nothing.
        viewModel.top3Entries.observe(viewLifecycleOwner, { rankings ->
            binding.includedContent.root.visibility = View.VISIBLE
            (binding.includedContent.recyclerView.adapter as? SubscriberLeaderboardEntryAdapter)?.submitList(rankings)
        })

        // The emitted value is destructured into three parts, and any of them may be null. A null
        // part puts placeholders into that podium slot.
        viewModel.podiumEntries.observe(viewLifecycleOwner, { (first, second, third) ->
            bindPodiumEntry(0, binding, first)
            bindPodiumEntry(1, binding, second)
            bindPodiumEntry(2, binding, third)
        })

        viewModel.start(
            groupId = groupId,
            tipDirection = tipDirection,
            timeWindowSelection = timeWindowSelection
        )
    }

    /**
     * Chooses one slot's avatar, name, credits and icon views by index. Index 0 is first place and
     * 1 is second, while any other value, such as 2, selects the third slot.
     */
    private fun bindPodiumEntry(index: Int, binding: FrameContainerBinding, entry: SubscriberLeaderboardEntry?) = with(binding) {
        val avatarView = when (index) {
            0 -> includedContent.avatar
            1 -> includedContent.secondAvatar
            else -> includedContent.thirdAvatar
        }
        val usernameView = when (index) {
            0 -> includedContent.composeView
            1 -> includedContent.secondComposeView
            else -> includedContent.thirdComposeView
        }
        val totalCreditsView = when (index) {
            0 -> includedContent.subtitle
            1 -> includedContent.secondSubtitle
            else -> includedContent.thirdSubtitle
        }
        val creditIcon = when (index) {
            0 -> includedContent.icon
            1 -> includedContent.secondIcon
            else -> includedContent.thirdIcon
        }

        // Both branches set every view in the slot because the slots are reused on each podium
        // emission. Otherwise a leftover image, charm, name or click listener from an earlier
        // entry would stay visible.
        if (entry != null) {
            totalCreditsView.text = numberFormat.format(entry.credits)
            creditIcon.visibility = View.VISIBLE

            AvatarImageLoader.loadSubscriber(avatarView.avatarImageView, entry.subscriber, false)
            avatarUtilExtension.applyCharm(avatarView, entry.subscriber)

            // The name is drawn with Compose on one line, centred and ellipsized, using the
            // theme's surface colour.
            usernameView.setThemedContent {
                CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.surface) {
                    Text(
                        entry.subscriber.name,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }

            avatarView.setOnClickListener { onPodiumEntryClick(binding, entry, it) }
        } else {
            // An empty slot gets the generic user icon, no charm, placeholder text and a hidden
            // credit icon. Its click listener is removed so a stale entry cannot be opened.
            avatarView.avatarImageView.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_user));
            avatarView.charmImageView.setImageDrawable(null)
            totalCreditsView.text = binding.root.context.getString(R.string.podium_placeholder)
            creditIcon.visibility = View.GONE
            avatarView.setOnClickListener(null)

            usernameView.setThemedContent {
                CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.surface) {
                    Text(
                        binding.root.context.getString(R.string.podium_placeholder),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }

    /**
     * Uses the binding's context to open the tapped subscriber's profile.
     */
    private fun onPodiumEntryClick(binding: FrameContainerBinding, entry: SubscriberLeaderboardEntry, view: View) {
        ProfileNavigator.openContactProfile(
            binding.root.context,
            ContactableIdentifier.fromProfile(entry.subscriber),
            "leaderboard_drillDown"
        )
    }

    companion object {
        private const val GROUP_ID = "groupId"
        private const val TIP_DIRECTION = "tipDirection"
        private const val TIME_WINDOW_SELECTION = "timeWindowSelection"

        /**
         * Stores the arguments that onViewCreated reads back. A null groupId is stored as null,
         * getLong then returns its -1 default, and takeIf turns that into null. The two enums are
         * read back with getSerializable, so they must be stored as Serializable values.
         */
        fun newInstance(
            groupId: Long?,
            tipDirection: TipDirection?,
            timeWindowSelection: TimeWindowSelection,
        ): FragmentSubscriberLeaderboardDrillDown = FragmentSubscriberLeaderboardDrillDown()
            .apply {
                arguments = bundleOf(
                    GROUP_ID to groupId,
                    TIP_DIRECTION to tipDirection,
                    TIME_WINDOW_SELECTION to timeWindowSelection
                )
            }
    }
}
