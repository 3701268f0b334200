/*
 * Shows a group's event lineup by inflating the binding and taking an activity-scoped view model
 * from the injected factory. It passes that view model the group id from the arguments, then opens
 * the event change screen whenever the view model emits an id. Injection must run in onAttach,
 * before onActivityCreated reads the factory.
 */
package com.norverex.android.gui.group.event.lineup.group

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.databinding.EventLineupBinding
import com.norverex.android.gui.group.event.change.ActivityGroupEventChange
import com.norverex.android.gui.group.event.lineup.FragmentEventList
import injection.FragmentInjector
import javax.inject.Inject

class GroupProfileLineupFragment : FragmentEventList() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var binding: EventLineupBinding

    private fun startGroupEventChange(groupId: Long) {
        context?.let {
            it.startActivity(ActivityGroupEventChange.createIntent(it, groupId))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The false flag leaves adding the root to the container to the fragment framework.
        binding = EventLineupBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getKey(): String {
        return "FragmentGroupProfileLineup"
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so fragments of that activity using this factory share one
        // instance, and with it the first group id it was given.
        val viewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(GroupProfileLineupViewModelImpl::class.java)

        binding.setLineupGroup(viewModel)

        // Only non-null content from getContentIfNotHandled starts the change screen; a null
        // result opens nothing.
        viewModel.getEvents().observe(viewLifecycleOwner, Observer {
            it.getContentIfNotHandled()?.also { eventId ->
                startGroupEventChange(eventId)
            }
        })

        arguments?.let {
            // A missing key would read as 0, but newInstance always puts it.
            viewModel.setGroupId(it.getLong("groupId"))
        }
        this.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner
        bindComposeView(binding.composeView)
    }

    override fun onAttach(context: Context) {
        // Injected before super so that viewModelFactory is set before any later lifecycle
        // callback uses it.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }


    companion object {

        @JvmStatic
        fun newInstance(groupId: Long): GroupProfileLineupFragment {
            return GroupProfileLineupFragment().apply {
                arguments = Bundle().apply {
                    putLong("groupId", groupId)
                }
            }
        }
    }
}
