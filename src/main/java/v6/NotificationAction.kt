package v6

/** The broadcast actions that notifications send back to the app; [id] is the intent action. */
enum class NotificationAction(val id: String) {
    CLEAR_CHAT_NOTIFICATION("com.norverex.notification.action.CLEAR_CHAT")
}
