package testsupport

import android.provider.Settings
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Device stand-in: a phone has an ANDROID_ID, which Robolectric's settings leave unset. It is set before the
 * application is created, since the app's Koin graph reads it (di.getDeviceId) while FeedbackApp starts.
 */
class DeviceId : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "0123456789abcdef")
    }
}
