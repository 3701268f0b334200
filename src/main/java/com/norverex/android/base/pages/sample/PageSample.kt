package com.norverex.android.base.pages.sample

import com.norverex.android.base.pages.Page
import com.norverex.android.base.util.LanguageCampaign
import java.util.concurrent.ConcurrentHashMap

/**
 * Sample pages (built by SamplePageFactory) that the remote source serves in place of the server's
 * page of the same name, language and campaign. A page that is not here is fetched from the server.
 */
class PageSample {
    object Lookup {
        private val cache = ConcurrentHashMap<LanguageCampaign, Page>()

        fun fromCache(pageIdentifier: LanguageCampaign): Page? = cache[pageIdentifier]
    }
}
