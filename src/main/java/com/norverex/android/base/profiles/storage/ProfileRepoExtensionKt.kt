/*
 * Turns callback-based profile lookups into coroutine APIs: flows of a profile's states or of a
 * named group, and a suspend call that returns one profile. Each one builds a ProfileCallback,
 * adds it to the shared listeners set and hands it to the source. The callback is removed again
 * when its flow closes or its suspension resumes.
 */
@file:JvmName("ProfileRepoExtensionKt")

package com.norverex.android.base.profiles.storage

import com.norverex.android.base.profiles.Group
import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.ProfileSource
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Holds each callback strongly while it is in use. It is backed by ConcurrentHashMap, so any
 * thread can add or remove callbacks without a lock.
 */
private val listeners =
    Collections.newSetFromMap<ProfileCallback<*>>(
        ConcurrentHashMap<ProfileCallback<*>, Boolean>()
    )

/**
 * No callback closes this flow, so an ERROR can be followed by later states until the collector
 * cancels. Conflation keeps only the newest state for a slow collector, and consecutive equal
 * states are then dropped.
 */
fun ProfileSource<*>.observeProfile(
    profileId: Long,
    forceRefresh: Boolean
): Flow<StatefulResource<Profile?>> = channelFlow<StatefulResource<Profile?>> {
    // Unavailable maps to ERROR with no profile, loaded maps to STALE, and updated maps to
    // SUCCESS.
    val listener: ProfileCallback<Profile> = object : ProfileCallback<Profile> {
        override fun onProfileUnavailable(id: Long) {
            try {
                trySend(StatefulResource(ResourceState.ERROR, null))
            } catch (e: Exception) { }
        }

        override fun onProfileLoaded(profile: Profile) {
            try {
                trySend(StatefulResource(ResourceState.STALE, profile))
            } catch (e: Exception) { }
        }

        override fun onProfileUpdated(profile: Profile) {
            try {
                trySend(StatefulResource(ResourceState.SUCCESS, profile))
            } catch (e: Exception) { }
        }
    }
    listeners.add(listener)
    requestProfile(profileId, listener, forceRefresh)

    awaitClose { listeners.remove(listener) }
}.buffer(Channel.CONFLATED).distinctUntilChanged()

/**
 * Emits the Groups found by name; the flow fails with a [StorageException] when the lookup fails.
 */
internal fun GroupRepo.observeProfileByName(name: String): Flow<Group> = channelFlow {
    val listener: ProfileCallback<Group> = object : ProfileCallback<Group> {
        override fun onProfileUnavailable(id: Long) {
            // Ends the flow with a StorageException for the collector; loaded or updated callbacks
            // that arrive after this are not delivered.
            channel.close(StorageException())
        }

        override fun onProfileLoaded(profile: Group) {
            try {
                trySend(profile)
            } catch (e: Exception) { }
        }

        override fun onProfileUpdated(profile: Group) {
            try {
                trySend(profile)
            } catch (e: Exception) { }
        }
    }

    listeners.add(listener)
    retrieveProfileWithName(name, listener, false)
    awaitClose { listeners.remove(listener) }
}

/**
 * Updated resumes with its profile, while unavailable resumes with the last loaded profile or null
 * if none was loaded; for example, loaded(A) followed by unavailable returns A. suspendCoroutine
 * is not cancellable, so the caller waits until one of these callbacks arrives.
 */
suspend fun ProfileSource<out Profile>.fetchProfile(profileId: Long): Profile? =
    suspendCoroutine { continuation ->
        val notified = AtomicBoolean(false)
        val listener = object : ProfileCallback<Profile> {
            private var latestProfile: Profile? = null

            override fun onProfileUnavailable(id: Long) {
                if (!notified.getAndSet(true)) {
                    listeners.remove(this)
                    continuation.resume(latestProfile)
                }
            }

            override fun onProfileLoaded(profile: Profile) {
                latestProfile = profile
            }

            override fun onProfileUpdated(profile: Profile) {
                if (!notified.getAndSet(true)) {
                    listeners.remove(this)
                    continuation.resume(profile)
                }
            }
        }

        listeners.add(listener)
        subscribe(profileId, listener)
    }
