/*
 * Shows a group's statistics screen backed by an activity-scoped stats ViewModel. newInstance
 * stores the group id in the arguments, and onViewCreated passes it to the ViewModel. The fragment
 * then observes fun facts, top members and the few-messages flag, feeding two RecyclerView
 * adapters. The layout binding receives the ViewModel and the view lifecycle owner.
 */
package com.norverex.android.gui.group.profile.stats

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.norverex.android.databinding.MessageStatsBinding
import injection.FragmentInjector

class GroupStatsFragment : Fragment() {

    private lateinit var binding: MessageStatsBinding

    private lateinit var viewModel: GroupProfileStatsViewModel

    private lateinit var mostMessagesAdapter: TopMembersAdapter

    private lateinit var funFactsAdapter: FunFactAdapter

    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Injection runs before super.onAttach, so viewModelFactory is set before onCreateView uses
     * it.
     */
    override fun onAttach(context: Context) {
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Scoped to the activity, so fragments in that activity get the same instance. Because
        // setGroupId accepts only the first id, a reused instance keeps its first group.
        viewModel = ViewModelProvider(requireActivity(),
            viewModelFactory)[GroupProfileStatsViewModelImpl::class.java]
        binding = MessageStatsBinding.inflate(inflater, container, false).also {
            it.lifecycleOwner = viewLifecycleOwner
            it.setViewModel(viewModel)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bundle.getLong gives 0 when the key is absent; the safe call skips this only when
        // arguments are null.
        arguments?.getLong("groupId")?.let { groupId ->
            viewModel.setGroupId(groupId)
        }
        viewModel.apply {
            funFacts.observe(viewLifecycleOwner) {
                it?.let {
                    funFactsAdapter.submitList(it)
                }
            }
            mostMessages.observe(viewLifecycleOwner) {
                it?.let {
                    mostMessagesAdapter.items = it
                }
            }
            // The few-messages flag is also used as the adapter's expanded value.
            fewMessagesVisible.observe(viewLifecycleOwner) {
                it?.let {
                    mostMessagesAdapter.expanded = it
                }
            }
        }
        mostMessagesAdapter = TopMembersAdapter()
        // The top-members adapter goes into trendRecycler, and fun facts go into messageRecycler.
        binding.trendRecycler.apply {
            adapter = mostMessagesAdapter
            layoutManager = LinearLayoutManager(binding.trendRecycler.context)
        }
        funFactsAdapter = FunFactAdapter()
        binding.messageRecycler.apply {
            adapter = funFactsAdapter
            layoutManager = LinearLayoutManager(binding.messageRecycler.context)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(groupId: Long): GroupStatsFragment {
            val fragment = GroupStatsFragment()
            fragment.arguments = bundleOf("groupId" to groupId)
            return fragment
        }
    }
}
