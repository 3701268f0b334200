package com.norverex.android.base.pages

import com.norverex.android.base.util.LanguageCampaign

/**
 * Gives the page items for one language campaign, wrapped in a Flow.
 */
interface PagesFlowProvider {
    fun getPageFlow(pageIdentifier: LanguageCampaign): kotlinx.coroutines.flow.Flow<Page>
}
