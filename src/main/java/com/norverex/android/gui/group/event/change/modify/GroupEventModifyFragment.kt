/*
 * Backs the screen for editing an existing group event. newInstance stores the event id and group
 * id in the arguments. onCreateView gets the modify view model, starts it with both ids and
 * installs it as the inherited viewModel. onViewCreated binds it, starts avatar observation and
 * sets the edit title.
 */
package com.norverex.android.gui.group.event.change.modify

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.norverex.android.StringResources
import com.norverex.android.gui.group.event.change.FragmentGroupEventChange

class GroupEventModifyFragment : FragmentGroupEventChange() {

    companion object {
        fun newInstance(eventId: Long, groupId: Long): FragmentGroupEventChange {
            val instance = GroupEventModifyFragment()
            val args = Bundle()
            args.putLong("group_event_id", eventId)
            args.putLong("group_id", groupId)
            instance.arguments = args

            return instance
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        val modifyViewModel = ViewModelProvider(this, viewModelFactory)[GroupEventModifyViewModelImpl::class.java]

        // A missing arguments bundle or missing key gives -1, which the positivity check below
        // rejects.
        val eventId = arguments?.getLong("group_event_id", -1) ?: -1
        val groupId = arguments?.getLong("group_id", -1) ?: -1

        if (eventId > 0 && groupId > 0) {
            modifyViewModel.start(eventId, groupId)
        } else {
            // With a non-positive id the view model is never started but is still installed below,
            // and a non-fatal exception naming both values is reported to Crashlytics.
            FirebaseCrashlytics.getInstance().recordException(
                RuntimeException("Trying to modify event with invalid params. EventId: $eventId, groupId: $groupId")
            )
        }

        viewModel = (modifyViewModel)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.setEventChangeViewModel(viewModel)

        observeAvatarChanges()

        (activity as? AppCompatActivity)?.supportActionBar?.setTitle(StringResources.editEventTitle)
    }
}
