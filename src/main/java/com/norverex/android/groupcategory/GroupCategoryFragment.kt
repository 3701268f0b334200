/*
 * Shows the group category picker as a dialog drawn with Compose. The fragment is injected on
 * attach, then sets its dialog style and gets its view model from the injected factory in
 * onCreate. onCreateView hosts the category screen in the binding's compose view, wiring in the
 * list and the select action.
 */
package com.norverex.android.groupcategory

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.ResourceIds
import com.norverex.android.databinding.ComposeHostBinding2
import com.norverex.android.groupcategory.presentation.GroupCategoryViewModel
import com.norverex.android.groupcategory.presentation.GroupCategoryViewModelImpl
import com.norverex.android.ui.groupcategory.GroupCategoryScreen
import com.norverex.android.ui.theme.WolfTheme
import com.norverex.android.util.UiHelper
import injection.FragmentInjector
import javax.inject.Inject

class GroupCategoryFragment : DialogFragment() {
    companion object Factory {
        fun createInstance(): GroupCategoryFragment {
            return GroupCategoryFragment()
        }

        @JvmStatic
        fun showIn(fragmentManager: FragmentManager) : GroupCategoryFragment {
            val untagged = createInstance().also {
                it.show(fragmentManager, "GroupCategoriesFragment")
            }

            return untagged
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var groupCategoryViewModel: GroupCategoryViewModel
    private lateinit var binding: ComposeHostBinding2

    override fun onAttach(context: Context) {
        // Injection runs before onCreate reads viewModelFactory; reading the lateinit field before
        // it is set would throw.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NORMAL, UiHelper.getThemeResource(ResourceIds.dialogTheme, requireContext()))

        groupCategoryViewModel = ViewModelProvider(this, viewModelFactory).get(GroupCategoryViewModelImpl::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ComposeHostBinding2.inflate(inflater)
        binding.composeView.setContent {
            WolfTheme {
                // The no-op object fills the last callback slot, so that screen event does
                // nothing.
                GroupCategoryScreen(groupCategoryViewModel.groupCategoryList, false, groupCategoryViewModel::selectCategory, EmptyCategoryCallback)
            }
        }
        return binding.root
    }
}
