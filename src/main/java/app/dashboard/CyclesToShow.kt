package app.dashboard

/**
 * Collection of cycles
 * @param mileage, total mileage for the period
 * @param dateFrom, first day of period
 * @param dateTo, last day of period
 */
data class CyclesToShow(
    val messages: List<*>? = emptyList<Any>(),
    val dateTo: String = "",
    val dateFrom: String = "",
    val mileage: String = "",
    val ddMessages: List<*>? = null
)
