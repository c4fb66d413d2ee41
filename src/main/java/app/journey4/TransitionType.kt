package app.journey4

/**
 * The activity transitions the recorder tracks, with the local broadcast action ActivityTransitionReceiver
 * sends for each.
 */
enum class TransitionType(val action: String) {
    START_DRIVING("com.quaravik.DRIVING_START_ACTION"),
    END_DRIVING("com.quaravik.DRIVING_END_ACTION"),
    START_MOVING_PHONE("com.quaravik.MOVING_PHONE_START_ACTION"),
    END_MOVING_PHONE("com.quaravik.MOVING_PHONE_END_ACTION")
}
