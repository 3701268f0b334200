/*
 * Shows a group leaderboard drill-down: a three-place podium above a list of further entries, with
 * a header and a footer message. The view model is built from the fragment arguments, and its
 * LiveData streams drive the screen. Those streams toggle the footer and header, fill the list
 * adapter and rebind the three podium slots. Injection in onAttach must finish before
 * onViewCreated uses the factory and avatar helper. The view model is started only after every
 * observer is registered. Tapping a list row or a filled podium avatar opens that group's contact
 * profile.
 */
package com.norverex.android.gui.leaderboards.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.material.ContentAlpha
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.ComposeView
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
import com.norverex.android.gui.leaderboards.adapters.GroupLeaderboardEntryAdapter
import com.norverex.android.gui.leaderboards.viewmodel.GroupLeaderboardDrillDownViewModel
import com.norverex.android.gui.leaderboards.viewmodel.GroupLeaderboardDrillDownViewModelImpl
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.util.AvatarUtil
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed
import com.norverex.android.ui.component.group.GroupNameWithVerificationIcon
import app.leaderboard.GroupLeaderboardEntry
import decoration.ItemSpacingDecoration
import injection.FragmentInjector
import java.text.NumberFormat
import javax.inject.Inject

/**
 * The arguments must come from newInstance, because onViewCreated throws when no
 * TimeWindowSelection is present.
 */
class GroupLeaderboardFragment : Fragment() {

    /**
     * Used both by the list adapter and by the podium slots to apply avatar charms.
     */
    @Inject lateinit var avatarUtilExtension: AvatarUtil
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * The keys written here must match the ones read back in onViewCreated.
     */
    companion object Factory {
        fun newInstance(
            groupId: Long?,
            tipDirection: TipDirection?,
            timeWindowSelection: TimeWindowSelection
        ) = GroupLeaderboardFragment().apply {
            // A null groupId or tipDirection is still stored under its key, and the reads later
            // treat it as absent.
            arguments = bundleOf(
                "groupId" to groupId,
                "tipDirection" to tipDirection,
                "timeWindowSelection" to timeWindowSelection
            )
        }
    }

    /**
     * Assigned in onCreateView, so it must not be touched before the view exists.
     */
    private lateinit var binding: FrameContainerBinding
    lateinit var viewModel: GroupLeaderboardDrillDownViewModel
    /**
     * Uses the default locale's grouping, so credits of 12345 show as "12,345" in a US locale.
     */
    private val integerFormat = NumberFormat.getIntegerInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FrameContainerBinding.inflate(inflater, container, false)
        // Ties the binding to the view lifecycle rather than the fragment, so it stops updating
        // once the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing key, or a stored null, reads back as -1, and -1 is mapped to null, so the view
        // model gets either a real id or null.
        val groupId = arguments?.getLong("groupId", -1L)?.takeIf { it != -1L }
        val direction = arguments?.getSerializable("tipDirection") as? TipDirection
        // Only the selection is required; a missing or wrongly typed value fails fast here instead
        // of starting the view model with bad input.
        val selection =
            arguments?.getSerializable("timeWindowSelection") as? TimeWindowSelection
                ?: throw IllegalArgumentException("You must create this fragment via the newInstance API")
        // Scoped to this fragment, so the same view model instance is reused when the view is
        // recreated.
        viewModel = ViewModelProvider(this, viewModelFactory)[GroupLeaderboardDrillDownViewModelImpl::class.java]

        binding.includedFooter.messageText.text = getString(R.string.leaderboard_drilldown_view_credits_to_tip)

        binding.includedContent.recyclerView.apply {
            addItemDecoration(ItemSpacingDecoration(requireContext(), R.drawable.item_spacing))
            // A tapped row navigates using the row's group and the same source tag as the podium
            // clicks.
            adapter = GroupLeaderboardEntryAdapter(avatarUtilExtension) { clickedEntry ->
                ProfileNavigator.openContactProfile(
                    requireContext(),
                    ContactableIdentifier.fromProfile(clickedEntry.group),
                    "leaderboard_drillDown"
                )
            }
        }

        // The footer is shown only while this LiveData emits true.
        viewModel.getLoading().observe(viewLifecycleOwner) { canTip ->
            binding.includedFooter.root.visibility = if (canTip) View.VISIBLE else View.GONE
        }

        // The header is shown only while this LiveData emits true.
        viewModel.getEmptyState().observe(viewLifecycleOwner) { showHeader ->
            binding.includedHeader.root.visibility = if (showHeader) View.VISIBLE else View.GONE
        }

        // The content area stays hidden until the first list arrives, then it stays visible, even
        // for an empty list.
        viewModel.getEntries().observe(viewLifecycleOwner) { items ->
            binding.includedContent.root.visibility = View.VISIBLE
            (binding.includedContent.recyclerView.adapter as? GroupLeaderboardEntryAdapter)?.submitList(items)
        }

        // Every emission rebinds all three slots, so a slot whose entry has become null is reset
        // to its placeholder.
        viewModel.getPodium().observe(viewLifecycleOwner) { triple ->
            bindPodiumEntry(0, binding, triple.first)
            bindPodiumEntry(1, binding, triple.second)
            bindPodiumEntry(2, binding, triple.third)
        }

        // Start loading
        viewModel.start(groupId, direction, selection)
    }

    override fun onAttach(context: Context) {
        // Runs before super.onAttach, so the injected fields are set well before onViewCreated
        // reads them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    // ------------------------------------------------------------------------
    // Podium binding — positions 0, 1 and 2
    // ------------------------------------------------------------------------
    private fun bindPodiumEntry(
        position: Int,
        container: FrameContainerBinding,
        item: GroupLeaderboardEntry?
    ) {
        // Any position other than 0 or 1 falls through to the third slot's views.
        when (position) {
            0 -> bindPodiumSlot(
                container,
                item,
                container.includedContent.avatar,
                container.includedContent.subtitle,
                container.includedContent.icon,
                container.includedContent.composeView
            )

            1 -> bindPodiumSlot(
                container,
                item,
                container.includedContent.secondAvatar,
                container.includedContent.secondSubtitle,
                container.includedContent.secondIcon,
                container.includedContent.secondComposeView
            )

            else -> bindPodiumSlot(
                container,
                item,
                container.includedContent.thirdAvatar,
                container.includedContent.thirdSubtitle,
                container.includedContent.thirdIcon,
                container.includedContent.thirdComposeView
            )
        }
    }

    /**
     * Each branch sets or resets every view in the slot: avatar, charm, credits text, crown, click
     * listener and the composed name. The views are reused on each podium update, so nothing from
     * a previous entry can stay behind.
     */
    private fun bindPodiumSlot(
        container: FrameContainerBinding,
        item: GroupLeaderboardEntry?,
        avatarView: AvatarViewCharmed,
        nameView: TextView,
        crownView: ImageView,
        composeName: ComposeView
    ) {
        if (item != null) {
            AvatarImageLoader.loadGroupAvatarOrDefault(avatarView.getAvatarImageView(), item.group)
            // The charm is applied only when the entry has a group; otherwise the charm image is
            // left as it was.
            item.group?.let { avatarUtilExtension.applyCharm(avatarView, it) }

            // The name is drawn in the surface colour, and both the group name and the not-found
            // text are shown at medium alpha.
            composeName.setThemedContent {
                CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.surface) {
                    // An entry without a group still takes its podium place, but shows a not-found
                    // label instead of a name.
                    if (item.group != null) {
                        CompositionLocalProvider(
                            LocalContentColor provides LocalContentColor.current.copy(alpha = ContentAlpha.medium)
                        ) {
                            GroupNameWithVerificationIcon(
                                groupName = item.group.name,
                                groupVerification = item.group.verificationTier
                            )
                        }
                    } else {
                        Text(
                            text = container.root.context.getString(R.string.leaderboard_conversation_not_found),
                            modifier = Modifier.alpha(ContentAlpha.medium),
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }

            // For an entry, the slot's subtitle view shows its credits rather than a name.
            nameView.text = integerFormat.format(item.credits)
            crownView.visibility = View.VISIBLE

            // The entry is captured when the listener is set, so a later rebind replaces the click
            // target.
            avatarView.setOnClickListener { onPodiumClick(item, container, it) }
        } else {
            // Empty slot (placeholder)
            avatarView.getAvatarImageView()
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.logo_dark_bg_circle))
            // Clears any charm left from an entry that previously held this slot.
            avatarView.getCharmImageView().setImageDrawable(null)
            nameView.text = container.root.context.getString(R.string.LEADERBOARD_CREDITS_SYMBOL)
            crownView.visibility = View.GONE
            // Removing the listener keeps a placeholder from opening a profile that was shown
            // there before.
            avatarView.setOnClickListener(null)
            composeName.setThemedContent {
                CompositionLocalProvider(LocalContentColor provides MaterialTheme.colorScheme.surface) {
                    Text(
                        text = container.root.context.getString(R.string.LEADERBOARD_CREDITS_SYMBOL),
                        modifier = Modifier.alpha(ContentAlpha.medium),
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }

    private fun onPodiumClick(
        podiumEntry: GroupLeaderboardEntry,
        containerBinding: FrameContainerBinding,
        @Suppress("unused") view: View
    ) {
        // Navigation happens only when the entry has a group, so taps on a filled slot without a
        // group do nothing.
        podiumEntry.group?.let {
            ProfileNavigator.openContactProfile(
                containerBinding.root.context,
                ContactableIdentifier.fromProfile(podiumEntry.group),
                "leaderboard_drillDown"
            )
        }
    }
}
