/*
 * Sets up the edit screen for an existing group. The factory stores the group id in the arguments
 * bundle, and onActivityCreated reads it back into the modify view model. It then binds that
 * model, sets the toolbar title and starts watching avatar changes.
 */
package com.norverex.android.gui.group.change.modify

import android.os.Bundle
import android.text.InputFilter
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.StringResources
import com.norverex.android.gui.group.change.GroupChangeFragment
import com.norverex.android.gui.util.InputFilters

/**
 * Allows for editing an *existing* community.
 */
class GroupModifyFragment : GroupChangeFragment() {

    companion object Factory {
        fun newInstance(groupId: Long) = GroupModifyFragment().apply {
            arguments = Bundle().apply {
                // This key must match the one read in onActivityCreated; Bundle.getLong returns 0
                // there if the key is absent.
                putLong("GROUP_ID", groupId)
            }
        }
    }


    override fun setInputFilters() {
        super.setInputFilters()
        // Assigning the array replaces any filters already on the type input, including any set by
        // the super call; the limit counts bytes, not characters.
        binding.typeInput.filters = arrayOf<InputFilter>(InputFilters.createByteLimitFilter(20))
    }

    override fun getKey(): String = "FragmentGroupModify"


    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)

        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // The view model has to exist before groupId is set on it and before the binding receives
        // it.
        viewModel = ViewModelProvider(this, viewModelFactory)[FragmentGroupModifyViewModelImpl::class.java]
        (viewModel as? FragmentGroupModifyViewModelImpl?)?.groupId = arguments?.getLong("GROUP_ID")
        binding.setModel(viewModel)
        setupToolbar(StringResources.modifyGroupTitle)
        observeAvatarChanges()
    }

}
