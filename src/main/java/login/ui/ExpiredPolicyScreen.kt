package login.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import app.resources3.StringResourceIds
import com.daldevo.abstractionsutils.utils.AnalyticsService
import sensor.baseui.compose.SimpleInformationScreen

/**
 * Tracks the policy-expired screen; without an analytics service nothing is tracked.
 */
class ExpiredPolicyViewModel(private val analytics: AnalyticsService? = null) : ViewModel() {
    fun trackScreen() {
        analytics?.trackScreen(AnalyticsService.Screen.PolicyExpired)
    }
}

/**
 * Tells the user their policy has ended.
 */
@Composable
fun ExpiredPolicyScreen(viewModel: ExpiredPolicyViewModel) {
    LaunchedEffect(Unit) { viewModel.trackScreen() }
    SimpleInformationScreen(hideIcon = true, title = stringResource(StringResourceIds.newInactiveMsg))
}
