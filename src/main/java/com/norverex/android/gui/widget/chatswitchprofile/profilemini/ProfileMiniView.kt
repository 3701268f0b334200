/*
 * Builds a small tappable profile chip, an avatar with an optional charm plus a reputation value,
 * and connects taps to opening the full contact profile. The Java-callable factory fetches an
 * activity-scoped view model, subscribes to its click events for the fragment's view lifetime, and
 * then hosts the composable in a ComposeView. The composable reads the charm from LiveData and the
 * subscriber and avatar from StateFlows. Taps call onViewProfile on the view model, while
 * navigation happens only when profileClick delivers an event to the factory's observer.
 */
package com.norverex.android.gui.widget.chatswitchprofile.profilemini

import android.content.res.Configuration
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.norverex.android.base.model.avatar.AvatarUrl
import com.norverex.android.gui.util.ProfileNavigator
import com.norverex.android.gui.util.setThemedContent
import com.norverex.android.gui.widget.chatswitchprofile.ChatSwitchProfileViewModelImpl
import com.norverex.android.ui.composable.Avatar
import com.norverex.android.ui.composable.Reputation

object AndroidProfileMiniView {

    /**
     * Convenience factory to create a ComposeView which hosts a lightweight mini profile.
     * On tap, the user's full profile will be shown.
     *
     * @param fragment
     * @param factory ViewModel factory to create this view
     * @return A ComposeView
     */
    @JvmStatic
    fun create(
        fragment: Fragment,
        factory: ViewModelProvider.Factory
    ): ComposeView {
        // Scoped to the activity, not the fragment, so every fragment in that activity that asks
        // for this class gets the same instance, and it outlives this fragment's view; the factory
        // is only used when no instance exists yet.
        val viewModel = ViewModelProvider(
            fragment.requireActivity(),
            factory
        ).get(ChatSwitchProfileViewModelImpl::class.java)

        // Bind a block through a scope that is managed by the lifecycle.
        viewModel.profileClick.observe(
            fragment.viewLifecycleOwner,
            { contactableIdentifierEvent ->
                contactableIdentifierEvent.getContentIfNotHandled()?.let { profileIdentifier ->
                    fragment.context?.let { context ->
                        ProfileNavigator.openContactProfile(context, profileIdentifier, null)
                    }
                }
            }
        )

        // requireContext throws if the fragment is detached; the hosted composable gets the same
        // view model instance the observer above listens to.
        return ComposeView(
            context = fragment.requireContext()
        ).apply {
            setThemedContent {
                ProfileMiniView(viewModel)
            }
        }
    }
}

/**
 * Recomposes whenever the charm, subscriber or avatar changes; a null charm passes null for both
 * the charm URL and the description.
 */
@Composable
fun ProfileMiniView(
    viewModel: ProfileMiniViewModel,
    modifier: Modifier = Modifier
) {
    val charm by viewModel.charm.observeAsState()
    val portrait =
        LocalConfiguration.current.let { configuration ->
            configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        }
    // Portrait gives a 32 dp avatar, and landscape or any other orientation value gives 24 dp.
    val avatarSize = if (portrait) {
        32
    } else {
        24
    }

    val subscriber by viewModel.subscriber.collectAsState()
    val avatar: AvatarUrl? by viewModel.avatarFlow.collectAsState()

    // clickable comes before the caller's modifier, so padding or size passed in is applied inside
    // the touch target and enlarges the tappable area.
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .clickable(
                onClick = { viewModel.onViewProfile() }
            )
            .then(modifier)

    ) {

        Avatar(
            size = avatarSize.dp,
            id = subscriber.id,
            false,
            avatarUrl = avatar,
            charmUrl = charm?.imageUrl,
            charmDescription = charm?.name,
        )

        // The subscriber's reputation is narrowed with toInt before it is displayed.
        Reputation(subscriber.reputation.toInt())
    }
}
