package app.state

import app.dashboard.CyclesToShow
import app.theme.PartnerColors
import com.quaravik.sensor.basedata.domaindata.Journey
import com.quaravik.sensor.basedata.model.Cycle
import com.quaravik.sensor.basedata.model.PolicyCycleState
import com.quaravik.sensor.basedata.model.ReviewPeriod

/**
 * The dashboard's state: what DashboardInfoSource loads for the shown policy (its cycles, review
 * periods, journeys and cycle state) and what DashboardViewModel derives from it (score, price
 * change, the message sets to show). isLoaded turns true once the derived fields are ready.
 */
data class DashboardState(
    val isLoaded: Boolean = false,
    val policyNumber: String = "",
    val policyCycleState: PolicyCycleState = PolicyCycleState.NoMessages,
    val cycles: List<Cycle>? = null,
    val reviewPeriods: List<ReviewPeriod> = emptyList(),
    val journeys: List<Journey> = emptyList(),
    val errorMessage: String? = null,
    val hasPolicies: Boolean = false,
    val currentReviewPeriod: ReviewPeriod? = null,
    val score: Int = -1,
    val priceChange: Int = 0,
    val periodType: Int = 1,
    val scoreDescription: String = "",
    val partnerColors: PartnerColors? = null,
    val cycleItems: List<CyclesToShow> = emptyList(),
    val showProgress: Boolean = false,
    val needsBeaconRegistration: Boolean = false,
    val resetScoreAnimation: Boolean = false,
) {
    val state: PolicyCycleState get() = policyCycleState
}
