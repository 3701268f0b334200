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

        /** A sample page (SamplePages) is built the first time it is asked for. */
        fun fromCache(pageIdentifier: LanguageCampaign): Page? = cache[pageIdentifier]
            ?: SamplePages.SamplePage.entries.firstOrNull { it.pageName == pageIdentifier.name }
                ?.let { SamplePageFactory.buildPage(it, pageIdentifier.languageId) }?.also { cache[pageIdentifier] = it }
    }
}
