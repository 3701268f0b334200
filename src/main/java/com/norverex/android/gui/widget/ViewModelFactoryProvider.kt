package com.norverex.android.gui.widget

import androidx.lifecycle.ViewModelProvider

internal interface ViewModelFactoryProvider {
    /**
     * May return null, so callers must handle having no factory.
     */
    fun getViewModelFactory(): ViewModelProvider.Factory?
}
