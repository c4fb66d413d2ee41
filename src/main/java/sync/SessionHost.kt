package sync

import app.journey4.PermissionChangeManager

/** Holds the session's permission watcher (implemented by FeedbackApp). */
interface SessionHost {
    val sessionStore: PermissionChangeManager
}
