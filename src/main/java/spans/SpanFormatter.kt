package spans

import android.text.SpannableStringBuilder
import android.text.SpannedString

/**
 * Formats as String.format does, keeping the spans of the format and of CharSequence arguments: %s
 * (or %n$s) puts the argument itself, %% a percent sign, %n a line break; other conversions format
 * their argument through String.format.
 */
object SpanFormatter {
    private val specifier = Regex("%(\\d+\\$)?[-#+ 0,(<]*\\d*(\\.\\d+)?[tT]?([a-zA-Z%])")

    @JvmStatic
    fun format(format: CharSequence, vararg args: Any?): SpannedString {
        val out = SpannableStringBuilder(format)
        var next = 0
        var from = 0
        while (true) {
            val match = specifier.find(out, from) ?: break
            val conversion = match.groupValues[3]
            val replacement: CharSequence = when (conversion) {
                "%" -> "%"
                "n" -> "\n"
                else -> {
                    val position = match.groupValues[1]
                    val arg = args[position.dropLast(1).toIntOrNull()?.minus(1) ?: next++]
                    if (conversion == "s" && arg is CharSequence) arg
                    else String.format(match.value.replaceFirst(position, ""), arg)
                }
            }
            out.replace(match.range.first, match.range.last + 1, replacement)
            from = match.range.first + replacement.length
        }
        return SpannedString(out)
    }
}
