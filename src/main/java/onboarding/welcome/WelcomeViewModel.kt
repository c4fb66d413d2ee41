package onboarding.welcome

import androidx.lifecycle.ViewModel
import com.daldevo.abstractionsutils.utils.AnalyticsService

/**
 * The button calls onButtonPressed directly, so the caller decides what finishing this step does.
 */
class WelcomeViewModel(
    val onButtonPressed: () -> Unit,
    private val navigator: AnalyticsService?,
) : ViewModel() {
    // Reports the welcome screen; does nothing when no service is available.
    fun navigateToWelcome() {
        navigator?.let { it.trackScreen(AnalyticsService.Screen.Welcome) }
    }
}
