package venue

import com.norverex.android.base.model.VenueDescriptor

/** Loads the stage venues' descriptors in one language, answering through a [Callback]. */
interface LoadState {
    fun fetchVenueDescriptors(languageId: Int, callbacks: Callback)

    interface Callback {
        fun onSuccess(newVenueDescriptors: Collection<VenueDescriptor>)
        fun onFailure()
    }
}
