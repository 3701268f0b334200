/*
 * Hosts a Compose screen for a subscriber's wolfstar entry inside a fragment. Injection runs on
 * attach, and the view model is taken while the view is created. Once the view exists, each
 * non-null entry sets the Compose content.
 */
package com.norverex.android.gui.userprofile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.ui.theme.WolfTheme
import com.norverex.android.ui.wolfstars.WolfStarContainer
import injection.FragmentInjector
import javax.inject.Inject

class FragmentWolfstarProfileTab : BaseFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var viewModel: WolfstarProfileViewModel
    lateinit var composeView: ComposeView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The view model is scoped to the activity, so fragments in the same activity that ask for
        // this class share one instance and its loaded entry.
        viewModel = ViewModelProvider(requireActivity(), viewModelFactory)
            .get(WolfstarProfileViewModelImpl::class.java)
        composeView = ComposeView(requireContext())

        return composeView
    }

    override fun getKey(): String {
        return TAG
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory is already set when
        // onCreateView reads it.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is bound to the view's lifecycle, so it stops when the view is destroyed. A
        // null entry leaves any earlier content in place, and each non-null entry replaces the
        // composition.
        viewModel.wolfstarEntry.observe(viewLifecycleOwner) { subscriberProfileEntry ->
            if (subscriberProfileEntry != null) {
                composeView.setContent {
                    WolfTheme {
                       WolfStarContainer(viewModel = viewModel)
                    }
                }
            }
        }
    }

    companion object {
        @JvmField
        val TAG: String = FragmentWolfstarProfileTab::class.java.simpleName
    }
}
