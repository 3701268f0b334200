package app.path

/**
 * For example, segments ["a", "b"] give "a/b", with no leading or trailing slash added.
 */
fun BubbleContainer.joinSegments(): String = segments.joinToString("/")
