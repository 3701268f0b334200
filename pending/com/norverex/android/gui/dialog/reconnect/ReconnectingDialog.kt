/*
 * Shows a dialog that cannot be cancelled while the app reconnects, and closes it only when the
 * view model's dismiss event fires. The companion show method adds it at most once under a fixed
 * tag. Dagger injects the view model factory in onAttach, onCreateDialog builds the data-bound
 * layout into an alert dialog, and onActivityCreated then binds the view model and observes its
 * dismiss event.
 */
package com.norverex.android.gui.dialog.reconnect

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.norverex.android.databinding.DialogReconnectBinding
import com.norverex.android.gui.util.livedata.LiveEventUtil
import com.norverex.android.gui.widget.NorverexAlertDialogBuilder
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class ReconnectingDialog : DialogFragment() {

    /**
     * Injected in onAttach and used in onActivityCreated to create the view model.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: ReconnectingViewModel
    private lateinit var binding: DialogReconnectBinding

    companion object {
        private const val RECONNECTING_TAG = "ReconnectingDialog"

        @JvmStatic
        fun show(fragmentManager: FragmentManager) {
            if (fragmentManager.findFragmentByTag(RECONNECTING_TAG) == null) {
                // showNow commits synchronously, so the fragment can be found by its tag as soon
                // as this returns, and a later call sees it and returns early.
                ReconnectingDialog().showNow(fragmentManager, RECONNECTING_TAG)
            }
        }
    }

    private fun dismissPressed() {
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Scoped to this fragment, so the view model lasts as long as this dialog does.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ReconnectingViewModel::class.java)
        // binding is already set because onCreateDialog runs before onActivityCreated.
        binding.viewModel = viewModel
        LiveEventUtil.observeEvent(viewModel.dismissEvent, this, this::dismissPressed)
    }


    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so the factory is set before any later lifecycle
        // step uses it.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = context ?: throw IllegalStateException("Context cannot be null")

        //Bind UI
        binding = DialogReconnectBinding.inflate(LayoutInflater.from(context))
        // Lets the binding observe LiveData from the view model while the fragment is alive.
        binding.lifecycleOwner = this

        //This can't be cancellable
        isCancelable = false

        // Build it all to pass back.
        val builder = NorverexAlertDialogBuilder(context)
        builder.setView(binding.root)
        return builder.create()
    }
}
