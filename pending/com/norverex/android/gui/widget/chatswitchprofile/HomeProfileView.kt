/*
 * Inflates its binding into itself at construction, and once setViewModel is given a fragment,
 * wires a ChatSwitchProfileViewModel to both navigation and Compose. The view model comes from a
 * ViewModelProvider built on the object that n0 returns for the fragment. Non-null profile events
 * open that profile, and binding.content composes ChatSwitchProfileContent for the same view
 * model. If the fragment is null or n0 returns null, nothing is observed or composed.
 */
package com.norverex.android.gui.widget.chatswitchprofile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.databinding.HomeProfileViewBinding
import com.norverex.android.gui.util.mvvm.Event
import com.norverex.android.gui.util.navigateToProfile
import com.norverex.android.gui.util.setComposeContent

class HomeProfileView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Passing true attaches the inflated layout to this view at once, so binding.content exists
     * before setViewModel composes into it.
     */
    private val binding = HomeProfileViewBinding.inflate(LayoutInflater.from(context), this, true)

    private fun showProfile(contactableIdentifier: ContactableIdentifier) {
        navigateToProfile(
            context,
            contactableIdentifier,
            null
        )
    }

    fun setViewModel(fragment: Fragment?, factory: ViewModelProvider.Factory) {
        val activity = fragment?.n0()
        if (activity != null && fragment != null) {
            val viewModel =
                ViewModelProvider(
                    activity,
                    factory
                ).get(
                    ChatSwitchProfileViewModel::class.java
                )
            // The fragment is the lifecycle owner here, so delivery follows the fragment's
            // lifecycle while the view model stays scoped to the n0 result.
            viewModel.getProfileEvents().observe(fragment, object : Observer<Event<ContactableIdentifier>> {
                override fun onChanged(event: Event<ContactableIdentifier>) {
                    val identifier = event.getContent()
                    // Events whose getContent returns null are ignored; any other identifier goes
                    // to showProfile, which navigates with null as the third argument.
                    if (identifier != null) {
                        showProfile(identifier)
                    }
                }
            })

            binding.content.setComposeContent {
                ChatSwitchProfileContent(viewModel)
            }
        }
    }
}
