package app.dashboard

import com.quaravik.sensor.basedata.model.MessageDistractedDriving

/**
 * Collection of cycles
 * @param milesDriven, total mileage for the period
 * @param dateFrom, first day of period
 * @param dateTo, last day of period
 */
data class CyclesToShow(
    val messages: List<FeedbackMessage>? = emptyList(),
    val dateTo: String = "",
    val dateFrom: String = "",
    val milesDriven: String = "",
    val distractedDrivingMessages: List<MessageDistractedDriving>? = null
)
