/*
 * Holds the selected subscriber and works out whether it may be edited. Writing activeSubscriber
 * triggers the mediator, which compares the subscriber with the logged-in profile and checks two
 * privileges. As with any MediatorLiveData, the source is observed only while editable has active
 * observers.
 */
package com.norverex.android.gui.widget

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.norverex.android.NorverexApplication
import com.norverex.android.base.profiles.ProfileStateSource
import com.norverex.android.base.profiles.Subscriber
import com.norverex.android.base.profiles.SubscriberUtils

class SubscriberViewModel(
    application: NorverexApplication,
    private val loggedInUser: ProfileStateSource
) : AndroidViewModel(application), SubscriberStateSource {

    private val activeSubscriber = MutableLiveData<Subscriber>()
    private val editable =
        MediatorLiveData<Boolean>().apply {
            // Starts as false, before any subscriber is set.
            value = false
            addSource(activeSubscriber) { subscriber ->
                val isSelf = loggedInUser.observeUpdates().value!!.id == subscriber.id
                val isValidDevice =
                    SubscriberUtils.hasPrivilege0x4000000(subscriber) ||
                        SubscriberUtils.hasPrivilege0x2000000(subscriber)
                // Editable when the subscriber is the logged-in user, or when it has neither of
                // the two privileges.
                value = isSelf || !isValidDevice
            }
        }
    override fun getActiveSubscriber(): MutableLiveData<Subscriber> {
        return activeSubscriber
    }

    /**
     * The return type is narrowed to MediatorLiveData, which the interface's LiveData type allows.
     */
    override fun getEditable(): MediatorLiveData<Boolean> {
        return editable
    }
}
