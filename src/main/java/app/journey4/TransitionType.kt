package app.journey4

/**
 * The activity transitions the recorder tracks through local broadcasts.
 */
enum class TransitionType {
    START_DRIVING,
    END_DRIVING,
    START_MOVING_PHONE,
    END_MOVING_PHONE
}
