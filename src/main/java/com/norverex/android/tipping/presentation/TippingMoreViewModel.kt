/*
 * Combines tipping view state, page handling and send-tip behaviour into one view model contract.
 */
package com.norverex.android.tipping.presentation

import com.norverex.android.gui.pages.viewmodel.PagesViewModel
import com.norverex.android.gui.tipping.SendTipViewModel

interface TippingMoreViewModel : TippingViewState, PagesViewModel, SendTipViewModel
