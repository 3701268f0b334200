package app.path

/** A path held as its segments, in order. */
class BubbleContainer(val segments: List<String>)
