/*
 * Backs the screen for creating a new group event. newInstance stores the group id in the fragment
 * arguments. onCreateView gets the create view model, passes it that id and installs it as the
 * inherited viewModel. onViewCreated then binds that view model to the layout, starts avatar
 * observation and sets the create title, so it depends on onCreateView having assigned viewModel
 * first.
 */
package com.norverex.android.gui.group.event.change.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.StringResources
import com.norverex.android.gui.group.event.change.FragmentGroupEventChange

class GroupEventCreateFragment : FragmentGroupEventChange() {

    companion object {
        fun newInstance(groupId: Long): FragmentGroupEventChange {
            val instance = GroupEventCreateFragment()
            val args = Bundle()
            args.putLong("group_id", groupId)
            instance.arguments = args

            return instance
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        val createViewModel = ViewModelProvider(this, viewModelFactory)[GroupEventCreateViewModel::class.java]

        // This uses let rather than ?.let, so null reaches initGroupId when arguments are absent,
        // and initGroupId ignores it.
        arguments?.getLong("group_id").let {
            createViewModel.initGroupId(it)
        }

        viewModel = (createViewModel)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.setEventChangeViewModel(viewModel)

        observeAvatarChanges()

        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(StringResources.createEventTitle)
    }
}
