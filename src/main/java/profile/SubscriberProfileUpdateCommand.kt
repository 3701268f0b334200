package profile

import com.norverex.android.base.profiles.Subscriber

/**
 * Updates the signed-in subscriber's profile on the server; null fields are sent as unset.
 */
interface SubscriberProfileUpdateCommand {
    fun updateSubscriber(
        subscriberId: Long,
        nickname: String?,
        status: String?,
        categoryIds: List<Int>?,
        extended: Subscriber.Extended?,
        callbacks: UpdateListener
    )

    interface UpdateListener {
        fun onSuccess(subscriber: Subscriber, extended: Subscriber.Extended?)

        fun onError()
    }
}
