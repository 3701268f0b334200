/*
 * Shows the leaderboards of one group, rebuilding a list of titled sections each time the view
 * model publishes new data. onCreateView reads the group id from the arguments, gets a view model
 * scoped to the hosting activity, observes its loading flag and leaderboard list, and only then
 * passes the group id to the view model. Each list emission clears the sections container and adds
 * a title TextView plus a RecyclerView for every distinct section title. Tapping an entry starts
 * the drill-down activity with the group id and that entry's details. Injection runs in onAttach,
 * so the injected fields are set before onCreateView uses them.
 */
package com.norverex.android.gui.leaderboards.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norverex.android.DimenResources
import com.norverex.android.DrawableResources
import com.norverex.android.StringResources
import com.norverex.android.databinding.ContainerBinding
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.gui.leaderboards.activity.ActivityLeaderboardDrillDown
import com.norverex.android.gui.leaderboards.adapters.LeaderboardSnapshotAdapter
import com.norverex.android.gui.leaderboards.viewmodel.FragmentLeaderboardsViewModel
import com.norverex.android.gui.util.AvatarUtil
import app.leaderboard.SelectableSnapshotEntry
import app.leaderboard.SnapshotElement
import app.leaderboard.SnapshotTitle
import decoration.ItemSpacingDecoration
import injection.FragmentInjector
import javax.inject.Inject

class LeaderboardsFragment : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var avatarUtilExtension: AvatarUtil

    lateinit var viewModel: FragmentLeaderboardsViewModel

    /**
     * Holds -1 until onCreateView reads the argument; the click handler reads it when an entry is
     * tapped.
     */
    private var groupId: Long = -1


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The exception fires only when arguments is null; a bundle lacking the key makes getLong
        // return 0 instead.
        groupId = arguments?.getLong(GROUP_ID)
            ?: throw IllegalStateException("FragmentLeaderboards was not created through the newInstance method")

        val fragmentLeaderboardsBinding = ContainerBinding.inflate(inflater)

        // Scoping to requireActivity means other fragments of the same activity get the same view
        // model instance.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(FragmentLeaderboardsViewModel::class.java)

        fragmentLeaderboardsBinding.container!!.messageText.text = getString(StringResources.leaderboardsTitle)

        with(viewModel) {
            loadingLiveData.observe(viewLifecycleOwner) {
                // The loading flag shows or hides the container's message view, whose text is the
                // leaderboards title set above.
                fragmentLeaderboardsBinding.container!!.root.visibility =
                    if (it) View.VISIBLE else View.GONE
            }
            leaderboardsLiveData.observe(viewLifecycleOwner) { leaderboards ->
                fragmentLeaderboardsBinding.bindLeaderboards(leaderboards)
            }
        }

        // Called after both observers are registered, so data produced in response to the group id
        // is delivered to them.
        viewModel.setGroupId(groupId)

        return fragmentLeaderboardsBinding.root
    }

    /**
     * Runs on the main thread from the LiveData observer, so every call replaces all section views
     * at once.
     */
    private fun ContainerBinding.bindLeaderboards(items: List<SnapshotElement>?) {
        this.content!!.run {
            root.visibility = View.VISIBLE

            // Every emission clears the sections first. A non-null list then adds new views to sections.
            sections.removeAllViews()
            if (items != null) {
                // Group the entries by their section title, keeping the order of first appearance
                val dividedLeaderboards: MutableMap<SnapshotTitle, MutableList<SelectableSnapshotEntry>> =
                    mutableMapOf()

                // For titles A, B, A the map becomes A to [e1, e3] and B to [e2], giving two
                // sections, A first.
                items.forEach { section ->
                    dividedLeaderboards.getOrPut(section.title, { mutableListOf() })
                        .add(section.selectableSnapshotEntry)
                }

                dividedLeaderboards.forEach { (title, entries) ->
                    TextView(requireContext()).run {
                        text = title.title
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            // Only vertical margins are set, separating each title from the list
                            // above and the list below it.
                            setMargins(
                                0,
                                requireContext().resources.getDimensionPixelOffset(DimenResources.leaderboardTitleMarginTop),
                                0,
                                requireContext().resources.getDimensionPixelOffset(DimenResources.leaderboardTitleMarginBottom)
                            )
                        }

                        sections.addView(this)
                    }

                    RecyclerView(requireContext()).apply {
                        // Each list sits inside the sections layout at full height, so nested
                        // scrolling is turned off and the outer container does the scrolling.
                        isNestedScrollingEnabled = false
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        background = ContextCompat.getDrawable(requireContext(), DrawableResources.leaderboardBackground)

                        layoutManager = LinearLayoutManager(requireContext())

                        addItemDecoration(
                            ItemSpacingDecoration(requireContext(), DrawableResources.leaderboardDivider)
                        )

                        // The handler uses the RecyclerView's own context and starts nothing when
                        // that context is null.
                        val adapter = LeaderboardSnapshotAdapter(avatarUtilExtension) { selectedSnapshot ->
                            this.context?.let { context ->
                                ActivityLeaderboardDrillDown.start(
                                    context,
                                    groupId,
                                    selectedSnapshot.selectedTimeWindow,
                                    selectedSnapshot.leaderboardType,
                                    selectedSnapshot.tipDirection,
                                    selectedSnapshot.title,
                                    selectedSnapshot.communityName
                                )
                            }
                        }

                        // toList passes the adapter a copy, separate from the mutable list held in
                        // the grouping map.
                        adapter.submitList(entries.toList())

                        this.adapter = adapter
                    }.also {
                        this.sections.addView(it)
                    }
                }

            }

            // Marks the sections layout to be measured and laid out again after its children
            // changed.
            sections.forceLayout()
        }
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach so the factory and avatar helper exist before any
        // view is created.
        FragmentInjector.inject(this)

        super.onAttach(context)
    }

    override fun getKey(): String = "FragmentLeaderboards"

    companion object {
        private const val GROUP_ID: String = "groupId"

        @JvmStatic
        fun newInstance(groupId: Long): LeaderboardsFragment {
            return LeaderboardsFragment().apply {
                arguments = bundleOf(GROUP_ID to groupId)
            }
        }
    }
}
