/*
 * Loads a venue's theme by venue id; the result may be null.
 */
package com.norverex.core.sources

import com.norverex.android.base.model.VenueTheme

interface VenueThemeSource {
    suspend fun getVenueTheme(id: Long): VenueTheme?
}
