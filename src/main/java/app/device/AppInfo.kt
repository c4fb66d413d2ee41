/*
 * Holds the app name and version code as process-wide state, writable only through setAppInfo.
 */
package app.device

object AppInfo {
    val instance: AppInfo get() = this
    var appName: String = ""
        private set
    var versionCode: Int = 0
        private set

    fun setAppInfo(name: String, version: Int) {
        appName = name
        versionCode = version
    }
}
