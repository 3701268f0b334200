package text.boundary

import java.util.Locale

/**
 * Finds logical boundaries around words within a string.
 */
class WordBoundaryFinder(locale: Locale, text: CharSequence) {

    private val segmenter: TextSegmenter = TextSegmenter(text, 0, text.length, locale)

    /**
     * Get the location of the word preceding a given [offset]
     */
    fun getPrecedingBoundary(offset: Int): Int {

        val origin = segmenter.boundaryBefore(offset)
        // Whatever lies at the boundary before the offset decides between a separator-start search
        // and a word-start search.
        val following = if (segmenter.isOnSeparator(origin)) {
            segmenter.separatorStart(offset)
        } else {
            segmenter.wordStartBefore(offset)
        }

        // -1 means nothing was found, so the offset itself is returned and callers never get -1.
        return if (following != -1) {
            following
        } else {
            offset
        }
    }

    /**
     * Get the location of the word following a given [offset]
     */
    fun getFollowingBoundary(offset: Int): Int {
        val origin = segmenter.boundaryAfter(offset)

        val following = if (segmenter.isAfterSeparator(origin)) {
            segmenter.separatorEnd(offset)
        } else {
            segmenter.wordEndAfter(offset)
        }

        return if (following != -1) {
            following
        } else {
            offset
        }
    }
}
