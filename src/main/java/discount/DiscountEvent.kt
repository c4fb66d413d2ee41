/*
 * Events the discount view model accepts; a dashboard refresh is the only one.
 */
package discount

sealed class DiscountEvent {
    data object RefreshDashboardData : DiscountEvent()
}
