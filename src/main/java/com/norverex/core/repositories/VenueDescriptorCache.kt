/*
 * Caches venue descriptors fetched through a LoadState and answers single-id lookups as a
 * SettingsStore. A lookup is served from the stored list only while that list is non-empty,
 * unexpired and in the current default language. Otherwise it suspends on a fetch, and the fetch
 * callback refills the list and then resumes with the requested id or an exception.
 */
package com.norverex.core.repositories

import com.norverex.android.base.model.VenueDescriptor
import com.norverex.android.base.util.LanguageRegistry
import venue.LoadState
import venue.SettingsStore
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class VenueDescriptorCache(private val venueDescriptorSource: LoadState) : SettingsStore {
    /**
     * Language id of the last successful fetch, compared against the current default language on
     * every lookup.
     */
    private var languageId = -1
    private val venueDescriptors = ArrayList<VenueDescriptor>()

    /**
     * Epoch milliseconds after which the list is stale; at 0, a new instance counts as stale.
     */
    private var cacheExpiry: Long = 0

    override suspend fun getVenueDescriptor(id: Long): VenueDescriptor {
        val languageId = LanguageRegistry.getDefaultLanguage().id
        // Any one of these three conditions refetches the whole list; for example, switching the
        // default language from id 1 to 2 refetches even within the 12 hours.
        if (venueDescriptors.isEmpty() || System.currentTimeMillis() > cacheExpiry || languageId != this.languageId)
            return fetchVenueDescriptor(languageId, id)
        // An id missing from a valid list also triggers a full refetch, and that refetch fails
        // with an exception if the id is still absent.
        return venueDescriptors.firstOrNull { it.id == id } ?: fetchVenueDescriptor(languageId, id)
    }

    private suspend fun fetchVenueDescriptor(languageId: Int, venueId: Long) : VenueDescriptor {
        // Bridges the callback API into this suspend call; each callback branch below resumes the
        // continuation once, ending the suspension.
        return suspendCoroutine {continuation ->
            venueDescriptorSource.fetchVenueDescriptors(languageId, object :
                LoadState.Callback {
                override fun onSuccess(newVenueDescriptors: Collection<VenueDescriptor>) {
                    // A successful fetch replaces the whole list, records its language and
                    // restarts the 12-hour expiry.
                    this@VenueDescriptorCache.languageId = languageId
                    venueDescriptors.clear()
                    venueDescriptors.addAll(newVenueDescriptors)

                    cacheExpiry = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(12)

                    if (venueDescriptors.isNotEmpty()) {
                        val venueDescriptor = venueDescriptors.firstOrNull { it.id == venueId }
                        if (venueDescriptor == null) {
                            continuation.resumeWithException(
                                IllegalStateException("VenueDescriptor with id $venueId not found in cache!"))
                            return
                        }
                        continuation.resume(venueDescriptor)
                    } else {
                        continuation.resumeWithException(IllegalStateException("cache is empty!"))
                    }
                }

                // On failure the stored list, its language and expiry stay unchanged.
                override fun onFailure() {
                        continuation.resumeWithException(IllegalStateException("Failed to retrieve VenueDescriptors!"))
                }
            })
        }
    }

}
