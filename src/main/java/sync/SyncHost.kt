package sync

import android.app.Activity
import com.quaravik.sensor.basedata.LoggedInStatus

/**
 * The application's side of a session: told when a user has logged in, and asked to log the user
 * out (implemented by FeedbackApp).
 */
interface SyncHost {
    /**
     * Ends the session. relaunchApp starts the app again, finishing activityToFinish when given;
     * appLogoutCode is the server's reason when the app logged the user out.
     */
    fun logout(
        relaunchApp: Boolean,
        activityToFinish: Activity?,
        loggedOutReason: LoggedInStatus = LoggedInStatus.loggedOutByUser,
        appLogoutCode: Int? = null
    )

    fun onLogin()
}
