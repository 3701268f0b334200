/*
 * Shows a charm leaderboard as a three-place podium plus a ranked list, with section visibility
 * driven by view model state. newInstance packs a group id, an optional tip direction and a time
 * window into the arguments. onViewCreated reads them back, gets the view model from the injected
 * factory, attaches every observer and only then calls start. Podium places are filled slot by
 * slot through bindPodiumEntry, with placeholders for empty places. Tapping a podium avatar or a
 * list row opens the store purchase screen for that charm.
 */
package com.norverex.android.gui.leaderboards.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.ResourceIds2
import com.norverex.android.StringResources
import com.norverex.android.base.model.leaderboard.TimeWindowSelection
import com.norverex.android.base.model.leaderboard.TipDirection
import com.norverex.android.databinding.ContainerBinding2
import com.norverex.android.gui.leaderboards.adapters.CharmLeaderboardEntryAdapter
import com.norverex.android.gui.leaderboards.viewmodel.CharmLeaderboardDrillDownViewModelImpl
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.store.StorePurchaseProductActivity
import decoration.ItemSpacingDecoration
import injection.FragmentInjector
import app.leaderboard.CharmLeaderboardEntry
import viewmodels.LeaderboardViewModel
import java.text.NumberFormat
import javax.inject.Inject

/**
 * Container fragment for the podium and footer displayed in the Charm Leaderboard drill down
 *
 * To use this fragment you must launch via [newInstance]
 */
class LeaderboardPodiumFragment : Fragment() {

    /**
     * Set by FragmentInjector in onAttach, so it is ready before onViewCreated builds the view
     * model.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Holds the CharmLeaderboardDrillDownViewModelImpl instance, typed through the
     * LeaderboardViewModel interface.
     */
    lateinit var viewModel: LeaderboardViewModel

    private lateinit var binding: ContainerBinding2

    /**
     * Uses the default locale as it is when the fragment is created, so a score of 12345 shows as
     * "12,345" in English.
     */
    private val numberFormat = NumberFormat.getIntegerInstance()

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the factory is set before any later lifecycle
        // step.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ContainerBinding2.inflate(inflater, container, false)
        // Ties binding updates to the view lifecycle rather than the fragment's, since the view
        // can be destroyed and recreated.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getLong returns 0 for a missing key, so this is null only when the arguments bundle
        // itself is null.
        val groupId = arguments?.getLong("groupId")
        // Tip direction may be null because newInstance accepts a null value, so it is not checked
        // below.
        val tipDirection = arguments?.getSerializable("tipDirection") as? TipDirection
        val timeWindowSelection = arguments?.getSerializable("timeWindowSelection") as? TimeWindowSelection

        // Only the group id and time window are required; both come from newInstance.
        if (groupId == null || timeWindowSelection == null) {
            throw IllegalArgumentException("You must create this fragment via the newInstance API")
        }

        val provider = ViewModelProvider(this, viewModelFactory)
        // The ViewModelProvider keeps the view model scoped to this fragment, so it survives
        // configuration changes.
        viewModel = provider.get(CharmLeaderboardDrillDownViewModelImpl::class.java)
        binding.footerSection.messageText.text = getString(StringResources.leaderboard_footer)

        binding.bottomSection.messagesList.addItemDecoration(
            ItemSpacingDecoration(requireContext(), ResourceIds2.leaderboard_divider)
        )
        // A tapped row opens the store purchase screen for that charm, like a podium avatar tap.
        val rankingEntryAdapter = CharmLeaderboardEntryAdapter { entry ->
            StorePurchaseProductActivity.startWithRecipient(binding.root.context, entry.charm.id)
        }
        binding.bottomSection.messagesList.adapter = rankingEntryAdapter

        // The footer shows only while loading is true.
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            binding.footerSection.root.visibility = if (loading) View.VISIBLE else View.GONE
        }

        // The top section is visible only while the leaderboard is empty.
        viewModel.emptyState.observe(viewLifecycleOwner) { emptyState ->
            binding.topSection.root.visibility = if (emptyState) View.VISIBLE else View.GONE
        }

        viewModel.topEntries.observe(viewLifecycleOwner) { entries: List<CharmLeaderboardEntry> ->
            binding.bottomSection.root.visibility = View.VISIBLE
            // The adapter is read back from the list, so if another adapter type were set, the
            // update would be skipped.
            val entryAdapter = (binding.bottomSection.messagesList.adapter as? CharmLeaderboardEntryAdapter)
            entryAdapter?.submitList(entries)
        }

        // The triple holds first, second and third place, and any of them may be null.
        viewModel.podiumEntries.observe(viewLifecycleOwner) { (first, second, third): Triple<CharmLeaderboardEntry?, CharmLeaderboardEntry?, CharmLeaderboardEntry?> ->
            bindPodiumEntry(0, binding, first)
            bindPodiumEntry(1, binding, second)
            bindPodiumEntry(2, binding, third)
        }

        // start runs last so every observer is attached before the view model begins producing
        // state.
        viewModel.start(groupId, tipDirection, timeWindowSelection)
    }

    // Index 0, 1 and 2 select the first, second and third podium place
    private fun bindPodiumEntry(index: Int, binding: ContainerBinding2, entry: CharmLeaderboardEntry?) {
        // Any index other than 0 or 1 falls to the else branch and binds the third-place views.
        val avatarView = when(index) {
            0 -> binding.bottomSection.avatarImage
            1 -> binding.bottomSection.iconView
            else -> binding.bottomSection.thumbIcon
        }

        val titleView = when(index) {
            0 -> binding.bottomSection.countLabel
            1 -> binding.bottomSection.footerText
            else -> binding.bottomSection.subtitleText
        }

        val subtitleView = when(index) {
            0 -> binding.bottomSection.countText
            1 -> binding.bottomSection.hintText
            else -> binding.bottomSection.titleText
        }

        val iconView = when(index) {
            0 -> binding.bottomSection.arrowIcon
            1 -> binding.bottomSection.closeIcon
            else -> binding.bottomSection.labelIcon
        }

        // A null entry shows placeholders so the slot does not keep an earlier charm's data.
        if (entry != null) {
            AvatarImageLoader.loadCharmImageWithFallback(avatarView, entry.charm, true)
            titleView.text = entry.charm.name
            // The score is formatted with the shared locale formatter, for example 1500 becomes
            // "1,500".
            subtitleView.text = numberFormat.format(entry.score)
            iconView.visibility = View.VISIBLE

            avatarView.setOnClickListener { openEntryProduct(binding, entry, it) }
        } else {
            avatarView.setImageDrawable(ContextCompat.getDrawable(requireContext(), ResourceIds2.charm_placeholder))
            titleView.text = binding.root.context.getString(StringResources.podium_placeholder)
            subtitleView.text = binding.root.context.getString(StringResources.podium_placeholder)
            iconView.visibility = View.GONE
            // Clearing the listener stops an empty slot from opening the previous entry's product.
            avatarView.setOnClickListener(null)
        }
    }

    /**
     * Starts the store purchase screen for the entry's charm id, using the root view's context.
     */
    private fun openEntryProduct(binding: ContainerBinding2, entry: CharmLeaderboardEntry, view: View) {
        StorePurchaseProductActivity.startWithRecipient(binding.root.context, entry.charm.id)
    }

    companion object {

        fun newInstance(
            groupId: Long,
            tipDirection: TipDirection?,
            timeWindowSelection: TimeWindowSelection
        ) = LeaderboardPodiumFragment().apply {
            // These keys must match the ones read in onViewCreated, or the required-argument check
            // fails.
            arguments = bundleOf(
                "groupId" to groupId,
                "tipDirection" to tipDirection,
                "timeWindowSelection" to timeWindowSelection
            )
        }
    }
}
