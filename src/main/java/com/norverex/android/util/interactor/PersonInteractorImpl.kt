/*
 * Builds androidx Person objects for notifications from a contactable identifier by combining a
 * display name, a key derived from the contactable profile, and an avatar bitmap. The logged-in
 * user is named with a fixed string resource; anyone else gets a cleaned profile name, wrapped in
 * a group format for groups.
 */
package com.norverex.android.util.interactor

import android.content.Context
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat
import com.norverex.android.StringResources
import com.norverex.android.base.login.LoginIdentity
import com.norverex.android.base.model.ContactableIdentifier
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.placeholderName
import com.norverex.android.util.TextCleaner
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class PersonInteractorImpl(
    private val context: Context,
    private val lastKnownLoggedInUserInfo: LoginIdentity,
    private val contactableInteractor: ContactableInteractor,
    private val avatarFetcher: AvatarFetcherInteractor
) : PersonInteractor {

    override suspend fun createPerson(identifier: ContactableIdentifier): Person =
        coroutineScope {
            // Both fetches start before either await, so they run concurrently; if one fails,
            // coroutineScope cancels the other and rethrows.
            val contactable = async { contactableInteractor.getContactable(identifier) }
            val avatar = async { avatarFetcher.fetchAvatar(identifier) }

            Person.Builder()
                .setName(getDisplayName(identifier))
                .setKey(buildPersonKey(contactable.await()))
                .setIcon(IconCompat.createWithBitmap(avatar.await()))
                .build()
        }

    override suspend fun getDisplayName(contactableIdentifier: ContactableIdentifier): String {
        // The logged-in user gets a fixed string resource
        if (contactableIdentifier == selfIdentifier) return context.getString(StringResources.selfDisplayName)
        
        // Else, fetch contactable and return notification friendly name
        val contactable = contactableInteractor.getContactable(contactableIdentifier)
        return contactable.notificationName
    }

    /**
     * Rebuilt from the login identity on every access, with false as the second argument, so the
     * self check compares against the current stored user id.
     */
    private val selfIdentifier: ContactableIdentifier
        get() = ContactableIdentifier(lastKnownLoggedInUserInfo.userId, false)

    private val Profile.cleanName: String
        get() {
            val sanitisedName = TextCleaner.collapseWhitespace(TextCleaner.stripBidiControls(this.name))
            // Falls back to the placeholder when nothing remains after cleaning, for example a
            // name made only of bidi controls and spaces.
            return if (sanitisedName.isEmpty() || sanitisedName.isBlank()) this.placeholderName() else sanitisedName
        }

    private val Profile.notificationName: String
        get() = if (this.isGroup) context.getString(StringResources.groupNotificationName, this.cleanName) else this.cleanName

    private fun buildPersonKey(profile: Profile): String {
        // A group with id 42 gives "group:42", otherwise "subscriber:42", so equal ids of
        // different kinds get distinct keys.
        val type = if (profile.isGroup) "group:" else "subscriber:"
        return type + profile.id
    }
}
