/*
 * Serves profiles from a ProfileDao off the calling thread. Loads run on the executor and report
 * through the NotFoundListener, while profiles passed to transformProfile are written back to the
 * DAO.
 */
package com.norverex.android.base.profiles.storage.persistence

import com.norverex.android.base.profiles.Profile
import com.norverex.android.base.profiles.storage.NotFoundListener
import com.norverex.android.base.profiles.storage.ProfileSource
import com.norverex.android.base.profiles.storage.SourceBase
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * A [ProfileSource] which forwards all calls to the provided [ProfileDao]
 */
class AsyncProfileStore<T : Profile>(
    private val dao: ProfileDao<T>,
    private val executor: Executor = Executors.newSingleThreadExecutor()
) : ProfileSource<T>, SourceBase<T> {
    private val tag = AsyncProfileStore::class.java.simpleName

    override fun load(id: Long, name: String?, listener: NotFoundListener<*>?) {
        executor.execute { loadAndNotify(id, listener as NotFoundListener<T>?, name) }
    }

    /**
     * Returns the profile at once, but the insert is only queued, so the profile may not be stored
     * yet when this returns.
     */
    override fun transformProfile(profile: Profile?): Profile? {
        if (profile != null) {
            executor.execute {
                dao.insert(profile as T)
            }
        }

        return profile
    }

    private fun loadAndNotify(id: Long, listener: NotFoundListener<T>?, name: String?) {
        val profile = dao.findById(id)
        // A stored hash equal to name reports updated, and any other stored profile reports
        // loaded; for example, a null name with a non-null hash gives loaded.
        when {
            profile == null -> listener?.onProfileNotFound(id)
            profile.hash == name -> listener?.onProfileUpdated(profile)
            else -> listener?.onProfileLoaded(profile)
        }
    }
}
