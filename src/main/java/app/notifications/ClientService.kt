package app.notifications

/**
 * Keeps the app's stored notification permission in step with the system's (written from its
 * implementations and callers).
 */
interface ClientService {
    /** Reads the system permission and stores it, telling analytics when it changed. */
    fun syncWithSystem()

    /** Stores the system permission as it is now, e.g. after the user answered the prompt. */
    fun storeSystemPermission()
}
