/*
 * Implements ClientService with both permission calls doing nothing at all.
 */
package app.notifications

class NoOpNotificationPermissionManager : ClientService {
    override fun syncWithSystem() = Unit
    override fun storeSystemPermission() = Unit
}
