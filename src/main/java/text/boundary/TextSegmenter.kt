package text.boundary

import java.text.BreakIterator
import java.text.StringCharacterIterator
import java.util.Locale

/**
 * Word segmentation of [text] between [start] and [end] for the locale, on the platform's word
 * [BreakIterator]. Offsets are those of the whole text; -1 (BreakIterator.DONE) means none.
 * A separator is a punctuation mark: neither a letter, a digit nor white space.
 */
class TextSegmenter(private val text: CharSequence, private val start: Int, private val end: Int, locale: Locale) {

    private val iterator = BreakIterator.getWordInstance(locale)

    init {
        iterator.setText(StringCharacterIterator(text.toString(), start, end, start))
    }

    /** The nearest boundary before [offset]. */
    fun boundaryBefore(offset: Int): Int = iterator.preceding(offset)

    /** The nearest boundary after [offset]. */
    fun boundaryAfter(offset: Int): Int = iterator.following(offset)

    fun isOnSeparator(offset: Int): Boolean = offset in start until end && isSeparator(text[offset])

    fun isAfterSeparator(offset: Int): Boolean = offset - 1 in start until end && isSeparator(text[offset - 1])

    /** Start of the run of separators that ends at [offset]. */
    fun separatorStart(offset: Int): Int {
        var i = offset
        while (isAfterSeparator(i)) i--
        return if (i == offset) BreakIterator.DONE else i
    }

    /** End of the run of separators that starts at [offset]. */
    fun separatorEnd(offset: Int): Int {
        var i = offset
        while (isOnSeparator(i)) i++
        return if (i == offset) BreakIterator.DONE else i
    }

    /** Start of the last word that begins before [offset]. */
    fun wordStartBefore(offset: Int): Int {
        var b = iterator.preceding(offset)
        while (b != BreakIterator.DONE && !Character.isLetterOrDigit(text[b])) b = iterator.previous()
        return b
    }

    /** End of the first word that ends after [offset]. */
    fun wordEndAfter(offset: Int): Int {
        var b = iterator.following(offset)
        while (b != BreakIterator.DONE && !Character.isLetterOrDigit(text[b - 1])) b = iterator.next()
        return b
    }

    private fun isSeparator(c: Char) = !Character.isLetterOrDigit(c) && !Character.isWhitespace(c)
}
