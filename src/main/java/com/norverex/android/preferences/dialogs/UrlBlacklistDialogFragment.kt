/*
 * Shows the stored URL blacklist in a dialog. A view model supplies list items, which feed a list
 * adapter and a count subtitle. Two text fields push a filter and a test string back into that
 * view model on each text change. Injection and view-model setup happen at the start of
 * onCreateView, so the observer and bindings are in place before any text change can arrive.
 */
package com.norverex.android.preferences.dialogs

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.ResourceIds
import com.norverex.android.StringResources
import com.norverex.android.base.model.metadata.storage.UrlBlacklistRepo
import com.norverex.android.databinding.ContactSearchBinding
import com.norverex.android.util.UiHelper
import injection.FragmentInjector
import javax.inject.Inject

class UrlBlacklistDialogFragment : DialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    internal lateinit var urlBlacklistRepository: UrlBlacklistRepo

    private lateinit var binding: ContactSearchBinding

    private lateinit var viewModel: UrlBlacklistViewModel

    /**
     * Created once per fragment instance and attached to each newly inflated recycler view.
     */
    private val adapter = BlacklistUrlAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireContext is valid here because onCreate runs only after the fragment is attached.
        setStyle(STYLE_NORMAL, UiHelper.getThemeResource(ResourceIds.dialogTheme, requireContext()))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            // Resizing for the soft keyboard keeps the inputs and the list visible while typing.
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before the next statement reads viewModelFactory, or the lateinit access
        // throws.
        FragmentInjector.inject(this)

        // The factory is asked for the implementation class, but the result is used only through
        // the interface. With the fragment as owner, LiveData delivers updates only while it is at
        // least started.
        viewModel = ViewModelProvider(this, viewModelFactory)[UrlBlacklistViewModelImpl::class.java].also { vm ->
            vm.blacklistLiveData.observe(this, ::updateBlacklist)
        }
        binding = ContactSearchBinding.inflate(layoutInflater).apply {
            recyclerView.adapter = this@UrlBlacklistDialogFragment.adapter
            searchInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Forwards the whole current text on each change; the view model debounces
                    // bursts of typing.
                    s?.let { viewModel.onFilterChanged(it) }
                }
            })
            clearButton.setOnClickListener {
                // Setting empty text fires the watcher above, which resets the filter in the view
                // model.
                binding.searchInput.setText("")
            }
            nameInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    s?.let { viewModel.onTestUrlChanged(it) }
                }
            })
            avatarImage.setOnClickListener {
                // Clearing goes through the name field's watcher, so the test string in the view
                // model becomes empty too.
                binding.nameInput.setText("")
            }
            actionButton.setOnClickListener {
                dismiss()
            }
        }
        return binding.root
    }

    fun showDialogIfAbsent(fragmentManager: FragmentManager) {
        // If a fragment with this tag is already present, the call does nothing.
        if (fragmentManager.findFragmentByTag(DIALOG_TAG) == null) {
            show(fragmentManager, DIALOG_TAG)
        }
    }

    private fun updateBlacklist(list: List<BlacklistUrlListItem>?) {
        adapter.submitList(list ?: listOf())
        // A null list shows an empty adapter and a count of "0"; the count is passed as a string
        // argument to the format resource.
        binding.subtitleText.text = getString(StringResources.urlBlacklistCount, list?.size?.toString() ?: "0")
    }

    companion object {
        private const val DIALOG_TAG = "com.norverex.android.metadata.url_blacklist.dialog"
    }
}
