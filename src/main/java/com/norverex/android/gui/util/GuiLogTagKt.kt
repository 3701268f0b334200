/*
 * Defines a top-level log tag from the simple class name of EditHistoryViewModelImpl.
 */
package com.norverex.android.gui.util

import com.norverex.android.gui.chat.edithistory.EditHistoryViewModelImpl

val TAG: String = EditHistoryViewModelImpl::class.java.simpleName
