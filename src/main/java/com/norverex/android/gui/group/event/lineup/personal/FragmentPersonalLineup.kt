/*
 * Shows the personal event lineup as a list: it inflates the list layout, binds it to a view model
 * obtained through the injected factory and starts that view model. A click on the empty state
 * opens the events page, and an info sheet for this screen is requested once the view is ready.
 * Injection has to finish in onAttach before onActivityCreated reads the factory.
 */
package com.norverex.android.gui.group.event.lineup.personal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.norverex.android.databinding.LineupListBinding
import com.norverex.android.gui.group.event.lineup.FragmentEventList
import com.norverex.android.gui.pages.PageType
import com.norverex.android.gui.util.mvvm.observeEvent
import com.norverex.android.infosheets.InfoSheetScreen
import com.norverex.android.infosheets.InfoSheetsManager
import com.norverex.android.pages.PageActivity
import injection.FragmentInjector
import javax.inject.Inject
import kotlinx.coroutines.launch

class FragmentPersonalLineup : FragmentEventList() {

    @Inject
    internal lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    internal lateinit var infoSheetsManager: InfoSheetsManager

    private lateinit var binding: LineupListBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LineupListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun getKey(): String = TAG

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to the activity, so it survives fragment view recreation and
        // start is guarded inside it against subscribing twice.
        val viewModel = ViewModelProvider(requireActivity(), viewModelFactory)[PersonalLineupViewModelImpl::class.java]
        binding.setViewModel(viewModel)
        viewModel.start()
        // Stores the instance in the inherited viewModel field, which the base class's list
        // binding below relies on.
        this.viewModel = viewModel
        // With the view lifecycle owner set, data binding observes LiveData only while the view
        // exists.
        binding.lifecycleOwner = viewLifecycleOwner

        // The view model emits a one-shot event when the empty state is clicked; the fragment
        // turns it into navigation.
        this.viewModel.requestState.observeEvent(viewLifecycleOwner, ::onEmptyStateClick)

        val recyclerView = binding.recyclerView
        bindRecyclerView(recyclerView)

        // The coroutine is tied to the view lifecycle, so the info sheet request is cancelled if
        // the view is destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            infoSheetsManager.requestInfoSheet(InfoSheetScreen.MY_EVENTS)
        }
    }

    override fun onAttach(context: Context) {
        // Injection must precede super.onAttach so both injected fields exist before any later
        // lifecycle callback uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    private fun onEmptyStateClick() {
        // Context is null once the fragment is detached, in which case the click is ignored.
        context?.let { PageActivity.launch(it, PageType.EVENTS.pageName) }
    }

    companion object {
        private val TAG = FragmentPersonalLineup::class.java.simpleName

        fun createFragment(): FragmentPersonalLineup {
            return FragmentPersonalLineup()
        }
    }


}
