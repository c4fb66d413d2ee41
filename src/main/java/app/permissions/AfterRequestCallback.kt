package app.permissions

/** Told when the permission requests are done: the queue's last request made, or a flow finished. */
interface AfterRequestCallback {
    fun onComplete()

    fun onFinished(granted: Boolean)
}
