/*
 * Exposes a ViewModel factory that may be null.
 */
package com.norverex.android.gui.widget

import androidx.lifecycle.ViewModelProvider

interface ViewModelFactoryProvider {
    val viewModelFactory: ViewModelProvider.Factory?
}
