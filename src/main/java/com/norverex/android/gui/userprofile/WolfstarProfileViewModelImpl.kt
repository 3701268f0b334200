/*
 * Loads a subscriber's wolfstar entry for display. loadSubscriber subscribes to the presence
 * profile storage, and each loaded or updated profile is passed to start. start fetches the entry
 * in viewModelScope only for owner or admin privileges, publishing null on GroupEventException. An
 * unavailable profile posts a snackbar event instead.
 */
package com.norverex.android.gui.userprofile

import androidx.annotation.UiThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.norverex.android.NorverexApplication
import com.norverex.android.base.groupevents.GroupEventException
import com.norverex.android.base.model.wolfstars.SubscriberProfileRepo
import com.norverex.android.base.model.wolfstars.SubscriberProfileWolfstarEntry
import com.norverex.android.base.profiles.ProfileCallback
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils
import com.norverex.android.base.profiles.storage.PresenceProfileStorage
import com.norverex.android.gui.util.mvvm.UnitEvent
import kotlinx.coroutines.launch

class WolfstarProfileViewModelImpl(
    application: NorverexApplication,
    private val subscriberProfileWolfstarRepo: SubscriberProfileRepo,
    private val subscriberRepo: PresenceProfileStorage,
) : AndroidViewModel(application), WolfstarProfileViewModel {

    /**
     * This is set inside viewModelScope on the main dispatcher. It stays unchanged for subscribers
     * that have neither owner nor admin privilege.
     */
    override val wolfstarEntry = MutableLiveData<SubscriberProfileWolfstarEntry?>()

    private val _loadingState = MutableLiveData<Boolean>()
    val snackbarEvent = MutableLiveData<UnitEvent>()

    private val subscriberCallback = SubscriberCallback()

    @UiThread
    fun loadSubscriber(subscriberId: Long) {
        // Ids of zero or below are ignored, so no subscription is made and no callback follows.
        if (subscriberId > 0) {
            subscriberRepo.subscribe(subscriberId, subscriberCallback)
        }
    }

    @UiThread
    fun start(subscriber: Subscriber) {
        // Either privilege is enough to trigger the fetch; with neither, nothing is fetched and
        // wolfstarEntry keeps its last value.
        val shouldFetchWolfstars =
            SubscriberUtils.isOwnerPrivilege(subscriber.privileges) ||
                SubscriberUtils.isAdminPrivilege(subscriber.privileges)
        if (shouldFetchWolfstars) {
            viewModelScope.launch {
                wolfstarEntry.value =
                    try {
                        subscriberProfileWolfstarRepo.fetchProfile(subscriber.id)
                    } catch (e: GroupEventException) {
                        null
                    }
            }
        }
    }

    private inner class SubscriberCallback : ProfileCallback<Subscriber> {
        override fun onProfileUnavailable(id: Long) {
            // This uses postValue, which can be called from any thread, unlike setValue.
            snackbarEvent.postValue(UnitEvent())
        }

        override fun onProfileLoaded(profile: Subscriber) {
            start(profile)
        }

        override fun onProfileUpdated(profile: Subscriber) {
            // An update is handled like a first load, so each update starts another fetch.
            onProfileLoaded(profile)
        }
    }
}
