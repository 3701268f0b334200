/*
 * Shows a compact profile widget bound to a shared profile ViewModel and opens the contact profile
 * when that ViewModel reports a click. attachViewModel must be called before the widget reflects
 * any data. It fetches the ViewModel, then bindViewModel hands it to the data-bound layout and
 * observes click events.
 */
package com.norverex.android.gui.widget.chatswitchprofile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.databinding.ChatSwitchProfileBinding
import com.norverex.android.gui.util.ProfileNavigator

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that layout inflation
 * calls.
 */
class ChatSwitchProfileView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToRoot true makes the layout a child of this FrameLayout.
     */
    private val binding: ChatSwitchProfileBinding =
        ChatSwitchProfileBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The ViewModel is scoped to the activity, so widgets in fragments of one activity share one
     * instance; a null fragment or activity binds nothing.
     */
    fun attachViewModel(fragment: Fragment?, factory: ViewModelProvider.Factory) {
        fragment?.activity?.also {
            val viewModel = ViewModelProvider(it, factory)
                .get(ChatSwitchProfileViewModelImpl::class.java)
            bindViewModel(viewModel, fragment)
        }
    }

    private fun bindViewModel(viewModel: ChatSwitchProfileViewModel, owner: LifecycleOwner) {
        binding.setProfile(viewModel)
        // Without a lifecycle owner, LiveData bound in the layout would not refresh.
        binding.lifecycleOwner = owner

        // Each click event is consumed only once
        viewModel.profileClick.observe(owner, Observer { event ->
            event.getContentIfNotHandled()?.let { openProfile(it) }
        })
    }

    private fun openProfile(iden: ContactableIdentifier) {
        ProfileNavigator.openContactProfile(context, iden, null)
    }
}
