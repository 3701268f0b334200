/*
 * Joins the ChatsViewModel and ToastViewModel interfaces into one type with no members of its own.
 */
package com.norverex.android.gui.chats

import com.norverex.android.chats.presentation.ChatsViewModel
import com.norverex.android.gui.util.ToastViewModel

interface ChatsView : ChatsViewModel, ToastViewModel
