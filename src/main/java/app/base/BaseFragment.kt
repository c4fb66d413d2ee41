package app.base

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import com.quaravik.sensor.baseui.helpers.UIComponentsController
import app.resources3.StringResourceIds
import com.daldevo.abstractionsutils.utils.AnalyticsService
import java.util.Locale

/**
 * Base fragment class for application.
 * Configures navigation and action bar of the hosting activity on resume
 * and registers itself with the activity's back handler.
 */
abstract class BaseFragment : Fragment(), MileagePurchaseContract, nl.a_2 {

    private val isFullscreen = true

    abstract val isNavigationBack: Boolean
    abstract val isActionBarVisible: Boolean
    abstract val isTransparent: Boolean
    abstract val title: String

    private val isRetained = true

    val locale: Locale by lazy {
        // Language and country both come from string resources and are read on first access only.
        Locale(J0(StringResourceIds.localeLanguage), J0(StringResourceIds.localeCountry))
    }

    /**
     * Resolved from Koin on first access, not at construction.
     */
    val utils: AnalyticsService by lazy(am.b_2.a.b()) { getKoin().g().d().e(AnalyticsService::class, null, null) }

    private lateinit var backHandlerInterface: BackHandlerInterface

    @CallSuper
    override fun D1() {
        super.D1()
        applyTransparency(isTransparent)
        applyTitle(title)

        // Throws ClassCastException if the host does not implement UIComponentsController.
        val srv = c0() as UIComponentsController
        // Every resume sets both the navigation-back and action-bar state, so nothing a previous
        // fragment set is carried over.
        if (isNavigationBack) {
            srv.showNavigationBack()
        } else {
            srv.hideNavigationBack()
        }
        if (isActionBarVisible) {
            srv.showActionBar()
        } else {
            srv.hideActionBar()
        }
    }

    private fun applyTransparency(transparent: Boolean) {
    }

    @Suppress("SameParameterValue")
    private fun applyTitle(title: String) {
    }

    @CallSuper
    override fun F1() {
        super.F1()
        backHandlerInterface.setSelectedFragment(this)
    }

    @CallSuper
    override fun i1(savedInstanceState: Bundle?) {
        super.i1(savedInstanceState)

        // F1 relies on backHandlerInterface, which is lateinit and assigned only here, so a host
        // without BackHandlerInterface fails now rather than later.
        if (c0() !is BackHandlerInterface) {
            throw ClassCastException("Hosting activity must implement BackHandlerInterface")
        }
        backHandlerInterface = c0() as BackHandlerInterface
    }

    @CallSuper
    override fun c1(savedInstanceState: Bundle?) {
        super.c1(savedInstanceState)
        // hide the soft keyboard
        val imm =
            i2().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flag 0 hides the keyboard with no extra conditions.
        imm.hideSoftInputFromWindow(k2().windowToken, 0)
    }
}
