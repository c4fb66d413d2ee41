/*
 * Maps a feedback type name to its label, ignoring case under UK upper-casing; for example
 * "feedback" gives "regularFeedback", and unrecognised names give "Unknown".
 */
package app.di2

import java.util.Locale

enum class FeedbackType(val label: String) {
    Feedback("regularFeedback"),
    BlackMessage("blackMessage"),
    SP3("sp3");

    companion object {
        fun fromType(type: String): String = when (type.uppercase(Locale.UK)) {
            "FEEDBACK" -> Feedback.label
            "BLACKMESSAGE" -> BlackMessage.label
            "SP3" -> SP3.label
            else -> "Unknown"
        }
    }
}
