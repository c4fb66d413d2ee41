package sync

/** Receives the action codes screens send to their host (implemented by FeedbackApp). */
interface ResetPasswordEvent {
    fun onActionCode(actionCode: String)
}
