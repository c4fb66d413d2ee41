package navigation

/** Opens the dashboard of a policy (implemented by MoveToDashboardUsingIntentImpl). */
interface MoveToDashboard {
    fun showPolicyDashboard(policyNumber: String)
}
