/*
 * Shows a screen with the logged-in user's avatar, a heart image, and five contact avatars picked
 * at random from the contact list. After injection fills the three lateinit dependencies, onCreate
 * loads the user's own avatar once from the current profile value. It then shuffles the contacts,
 * takes up to five, and pads the list by repeating random picks so each view gets one. Each picked
 * contact's profile is observed in lifecycleScope, and each non-null update reloads the matching
 * avatar view.
 */
package com.norverex.android.preferences

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import app.ui.BaseThemedActivity
import com.norverex.android.ResourceIds2
import com.norverex.android.ResourceIds3
import com.norverex.android.StringResources
import com.norverex.android.ViewIds
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.base.subscriptions.ContactListRepo
import com.norverex.android.gui.util.AvatarImageLoader
import com.norverex.android.gui.widget.avatar.AvatarViewCharmed
import dagger.android.AndroidInjection
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ActivityEasterEgg : BaseThemedActivity() {

    companion object {}

    lateinit var loggedInUser: ProfileStateSource
    lateinit var subscriberRepo: PresenceProfileStorage
    lateinit var contactListRepo: ContactListRepo

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and before any lateinit dependency is read; reading
        // one that was never injected throws.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)

        setContentView(ResourceIds3.activityEasterEgg)

        val toolbar = findViewById<View>(ViewIds.toolbar) as Toolbar
        toolbar.setTitle(StringResources.easterEggTitle)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val loggedInAvatarView = findViewById<View>(ViewIds.ownAvatar) as AvatarViewCharmed
        // Reads the current value once, so later profile changes do not refresh this avatar.
        val subscriber = loggedInUser.observeUpdates().value
        AvatarImageLoader.loadSubscriber(
            loggedInAvatarView.avatarImageView,
            subscriber,
            false
        )

        val avatarViewInfos = listOf<AvatarViewCharmed>(
            findViewById<View>(ViewIds.contactAvatar1) as AvatarViewCharmed,
            findViewById<View>(ViewIds.contactAvatar2) as AvatarViewCharmed,
            findViewById<View>(ViewIds.contactAvatar3) as AvatarViewCharmed,
            findViewById<View>(ViewIds.contactAvatar4) as AvatarViewCharmed,
            findViewById<View>(ViewIds.contactAvatar5) as AvatarViewCharmed,
        )

        // Collect out our avatars
        val randomUsers =
            contactListRepo.entries.shuffled().take(avatarViewInfos.size).toMutableList()
        // Duplicate entries until every avatar view has one
        while (randomUsers.isNotEmpty() && randomUsers.size < avatarViewInfos.size) {
            // For example, with two contacts A and B the list grows to five by adding random
            // copies, such as A,B,B,A,B. With no contacts the loop is skipped and no contact
            // avatar is loaded.
            randomUsers += randomUsers.random()
        }

        // Index i ties each contact to the view at the same position. Updates whose resource is
        // null are ignored, and collection stops when the activity's lifecycle is destroyed.
        randomUsers.forEachIndexed { i, contactEntry ->
            subscriberRepo.observeProfileById(contactEntry.subscriberId)
                .onEach { subscriber ->
                (subscriber.resource as Subscriber?)?.let { nonNullSubscriber ->
                    AvatarImageLoader.loadSubscriber(
                        avatarViewInfos[i].avatarImageView,
                        nonNullSubscriber,
                        false
                    )
                }
            }.launchIn(this.lifecycleScope)
        }

        val ownUserHeart = findViewById<View>(ViewIds.ownUserHeart) as ImageView
        ownUserHeart.setImageResource(ResourceIds2.heart)
    }

    override fun getKey(): String = "aEasterEgg"

}
