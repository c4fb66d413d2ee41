package app.journey4

/**
 * Watches the permissions and device settings journey recording needs (implemented by
 * PermissionChangeManagerImpl).
 */
interface PermissionChangeManager {
    fun checkLatestPermissionValues()
    fun setupObservers()
    fun removeObservers()
}
