/*
 * Holds one mutable boolean flag in a ViewModel, starting false.
 */
package com.norverex.android.gui.search.viewmodel

import androidx.lifecycle.ViewModel

class FlagViewModel : ViewModel() {
    var flag = false
}
