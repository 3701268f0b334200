/*
 * Joins the recipient search, selection and store host contracts into one view interface, and adds
 * product selection and purchase callbacks.
 */
package com.norverex.android.store.presentation

import com.norverex.android.base.profiles.Profile
import kotlinx.coroutines.flow.Flow

interface ProfileAwareView<T : Profile, P> : RecipientSearchViewModel, SelectionListener,
    StoreViewHost {

    val uiState: Flow<*>

    fun onProductSelected(position: Int)

    fun onPurchaseClicked()

}
