package app.onboarding.walkthrough

import androidx.lifecycle.ViewModel
import app.device.UserPermissionsChecker
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.quaravik.sensor.basedata.AuthDataSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import walkthrough.WalkthroughFeaturesProvider
import walkthrough.WalkthroughScreen

/**
 * What the walkthrough screen tells its view model.
 */
sealed class MileagePurchaseView {
    data class OptionSelected(val index: Int) : MileagePurchaseView()
    data object Next : MileagePurchaseView()
    data object Skip : MileagePurchaseView()
}

/**
 * The walkthrough's pages for the user's policies and the page shown. Next on the last page, or
 * Skip, ends it: during onboarding it goes on to the permissions (navigateToPermissions), later
 * (from the More screen) it goes back (goBack).
 */
class WalkthroughViewModel(
    private val authDataSource: AuthDataSource,
    walkthroughFeaturesProvider: WalkthroughFeaturesProvider,
    private val goBack: () -> Unit,
    private val navigateToPermissions: () -> Unit,
    private val userPermissionChecker: UserPermissionsChecker,
    private val analyticsService: AnalyticsService?,
) : ViewModel() {
    private val features = walkthroughFeaturesProvider.getAvailableFeatures()
    val pages: List<WalkthroughScreen> = features.map { WalkthroughScreen(it.image, it.title, it.body) }

    private val _currentPage = MutableStateFlow(0)
    val currentPage: StateFlow<Int> = _currentPage.asStateFlow()

    init {
        trackPage()
    }

    fun onEvent(event: MileagePurchaseView) {
        when (event) {
            is MileagePurchaseView.OptionSelected -> showPage(event.index)
            MileagePurchaseView.Next -> if (_currentPage.value < pages.lastIndex) showPage(_currentPage.value + 1) else finish()
            MileagePurchaseView.Skip -> finish()
        }
    }

    private fun showPage(index: Int) {
        _currentPage.value = index
        trackPage()
    }

    private fun trackPage() {
        analyticsService?.trackScreen(features[_currentPage.value].screen)
    }

    private fun finish() {
        if (authDataSource.isOnBoardingComplete) goBack() else navigateToPermissions()
    }
}
