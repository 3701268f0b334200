/*
 * Shows the group-creation form on top of the shared group-change screen. It sets up a
 * GroupCreateViewModel and seeds its name from an optional argument. newInstance stores the
 * default name in the arguments bundle. onActivityCreated fills that name in only when the model's
 * name is still null, then binds the model, the toolbar and the avatar observer.
 */
package com.norverex.android.gui.group.change.create

import android.os.Bundle
import android.text.InputFilter
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.StringResources
import com.norverex.android.gui.group.change.GroupChangeFragment
import com.norverex.android.gui.util.InputFilters
import com.norverex.android.gui.util.LowercaseInputFilter

class GroupCreateFragment : GroupChangeFragment() {

    companion object {
        private const val DEFAULT_GROUP_NAME_KEY = "default_group_name"

        /**
         * When defaultGroupName is null, no arguments bundle is set at all, so the later lookup
         * finds nothing.
         */
        fun newInstance(defaultGroupName: String?) = GroupCreateFragment().apply {
            if (defaultGroupName != null) {
                arguments = Bundle().apply { putString(DEFAULT_GROUP_NAME_KEY, defaultGroupName) }
            }
        }
    }

    override fun setInputFilters() {
        super.setInputFilters()
        // Assigning the array replaces any filters the name field already had, including ones the
        // super call may have added.
        binding.nameEditText.filters = arrayOf(
            InputFilters.createSymbolFilter(),
            InputFilter.LengthFilter(50),
            LowercaseInputFilter()
        )

    }

    override fun getKey() = "FragmentGroupCreate"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val createViewModel = ViewModelProvider(this, viewModelFactory).get(GroupCreateViewModel::class.java)

        arguments?.getString(DEFAULT_GROUP_NAME_KEY)?.let { defaultGroupName ->
            if (createViewModel.name.value == null) {
                createViewModel.name.value = defaultGroupName
            }
        }

        viewModel = createViewModel
        binding.setModel(viewModel)
        setupToolbar(StringResources.toolbarCreateGroup)
        observeAvatarChanges()
    }
}
