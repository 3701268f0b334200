package listeners

/**
 * Receives taps on the tips of a message's tips widget: a tap, and a long press (true when handled).
 */
interface MessageTipActionListener {
    fun onTipClick()

    fun onTipLongClick(): Boolean
}
