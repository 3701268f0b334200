package venue

import com.norverex.android.base.model.VenueDescriptor

/** Gives a stage venue's descriptor by its venue id. */
interface SettingsStore {
    suspend fun getVenueDescriptor(id: Long): VenueDescriptor
}
