package com.norverex.android.base.pages

/**
 * observePages can emit null as well as pages, so collectors must handle a missing page.
 */
interface PagesRepository {
    /**
     * @param name The name of the Navigation menu item to open the pages screen
     * @param languageId The language id of the pages to be rendered
     * @param campaign Optional campaign information
     * @return a flow of the page for the provided name and language id
     */
    fun observePages(pageName: String, languageId: Int, campaign: String?): kotlinx.coroutines.flow.Flow<Page?>

    /**
     * Refresh the pages data
     */
    suspend fun refresh()

    suspend fun savePage(page: Page)
}
