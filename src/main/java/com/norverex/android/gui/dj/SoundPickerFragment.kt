/*
 * Shows a list of sounds for one button and saves whichever sound the user picks for that button.
 * Navigation arguments supply the button index and an optional preselected sound name. The view
 * model is created in onCreateView. onViewCreated passes it the preselection, hands it to the list
 * adapter and observes two of its streams: one refills and scrolls the list, the other saves the
 * chosen sound and sets it as the module title. Injection in onAttach must finish before
 * onCreateView reads the factory.
 */
package com.norverex.android.gui.dj

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.norverex.android.StringResources
import com.norverex.android.databinding.AppBarRecyclerBinding2
import com.norverex.android.gui.chat.audiostage.StageSessionOwner
import com.norverex.android.gui.fragment.base.BaseFragment
import com.norverex.android.util.UiHelper
import injection.FragmentInjector
import javax.inject.Inject
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SoundPickerFragment : BaseFragment() {

    @Inject
    lateinit var mViewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var stageSessionOwner: StageSessionOwner

    @Inject
    lateinit var sharedSoundConfigManager: SoundEffectsViewModel

    private lateinit var binding: AppBarRecyclerBinding2

    private lateinit var viewModel: ModuleItemViewModel

    private lateinit var adapter: ConfigurationAdapter

    private val args: SoundPickerFragmentArgs by navArgs()

    /**
     * The title is formatted with the button index; if the divider view is not a Toolbar, no title
     * or back handler is set at all.
     */
    private fun setupToolbar() {
        binding.divider.let {
            (it as? Toolbar)?.let { toolbar ->
                toolbar.title = getString(
                    StringResources.sound_picker_title,
                    args.buttonIndex
                )
                UiHelper.setDefaultAndroidxToolbarNavigationIcon(context, toolbar)
                toolbar.setNavigationOnClickListener { onNavigationClick(it) }
            }
        }
    }

    private fun onNavigationClick(view: View) {
        // Nothing happens when the fragment is no longer attached to an activity, because activity
        // is then null.
        activity?.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is not attached here; passing false leaves that to the fragment container.
        binding = AppBarRecyclerBinding2.inflate(inflater, container, false)
        // Tying data binding to the view lifecycle stops bound updates once the view is destroyed,
        // even if the fragment itself lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        // The view model is scoped to the fragment, so it outlives view recreation while the
        // fragment stays alive.
        viewModel = ViewModelProvider(this, mViewModelFactory)[SoundPickerViewModelImpl::class.java]

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs every time the view is torn down, not only when the user navigates back.
        viewModel.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()

        // The preselection is passed to the view model before the adapter and observers are
        // attached.
        args.selectedSoundName?.let {
            viewModel.setSelectedId(it)
        }

        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.addItemDecoration(ListDividerDecoration(binding.recyclerView.context, 1))
        adapter = ConfigurationAdapter(viewModel)
        binding.recyclerView.adapter = adapter

        (viewModel.titleData as LiveData<List<DjListItem>>).observe(viewLifecycleOwner) {
            adapter.submitList(it)
            // Every new list scrolls to the view model's selected index, so the current choice
            // stays visible after each update.
            binding.recyclerView.scrollToPosition(viewModel.selectedIndex)
        }
        // Persist the chosen sound for this button, then show it as the module title
        (viewModel.subtitleData as LiveData<String>).observe(viewLifecycleOwner) { soundIdentifier ->
            viewLifecycleOwner.lifecycleScope.launch {
                // The save is started from the view's scope but runs to completion even if the view
                // is destroyed first. The title below is set without waiting for it.
                withContext(NonCancellable) {
                    sharedSoundConfigManager.saveSoundEffect(args.buttonIndex, soundIdentifier)
                }
            }
            viewModel.setModuleTitle(soundIdentifier)
        }
    }

    override fun getKey(): String {
        return "SoundSelectionFragment.kt"
    }

    override fun onAttach(context: Context) {
        // Fields are injected before super.onAttach, so the factory and managers are ready before
        // onCreateView or any later callback uses them.
        FragmentInjector.inject(this)
        super.onAttach(context)
    }

    companion object
}
