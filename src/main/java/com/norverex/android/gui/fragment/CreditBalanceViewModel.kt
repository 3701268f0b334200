/*
 * Exposes the credit balance repository's flow as LiveData, held in a private field of this view
 * model.
 */
package com.norverex.android.gui.fragment

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.asLiveData
import com.norverex.android.base.subscriptions.CreditBalanceRepo

class CreditBalanceViewModel(
    application: Application,
    creditBalanceRepo: CreditBalanceRepo
) : AndroidViewModel(application) {
    private val creditBalance = creditBalanceRepo.balanceFlow
        .asLiveData()
}
