/*
 * Abstract base that subclasses configure through four abstract properties, which onResume turns
 * into show or hide calls for the back navigation and action bar of the host. The host must
 * implement FragmentListener, which onCreate checks and stores, and UIComponentsController, which
 * onResume casts to; either one missing throws ClassCastException. Once onCreate has stored the
 * listener, onStart reports this fragment to it as the current one.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import base.FragmentListener
import base.MileagePurchaseContract
import com.quaravik.sensor.baseui.helpers.UIComponentsController
import app.resources3.StringResourceIds
import com.daldevo.abstractionsutils.utils.AnalyticsService
import java.util.Locale
import org.koin.core.component.KoinComponent

/**
 * Base fragment class for application.
 * Configures navigation and action bar of the hosting activity on resume
 * and registers itself with the activity's back handler.
 */
abstract class BaseFragment : Fragment(), MileagePurchaseContract, KoinComponent {

    private val isFullscreen = true

    abstract val isNavigationBack: Boolean
    abstract val isActionBarVisible: Boolean
    abstract val isTransparent: Boolean
    abstract val title: String

    private val isRetained = true

    /**
     * Built on first access from two string resources, so it must be read while the fragment is
     * attached, since getString needs a context.
     */
    val locale: Locale by lazy {
        Locale(getString(StringResourceIds.localeLanguage), getString(StringResourceIds.localeCountry))
    }

    /**
     * Resolved from Koin once, under a lock, on first read; later reads return the same instance.
     */
    val utils: AnalyticsService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<AnalyticsService>() }

    private lateinit var backHandlerInterface: FragmentListener

    @CallSuper
    override fun onResume() {
        super.onResume()
        applyTransparency(isTransparent)
        applyTitle(title)

        // Cast on every resume, so an activity without UIComponentsController fails here, not in
        // onCreate.
        val srv = requireActivity() as UIComponentsController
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
    override fun onStart() {
        super.onStart()
        // Depends on onCreate having assigned the lateinit field; onCreate always runs before
        // onStart in the fragment lifecycle.
        backHandlerInterface.onFragmentChanged(this)
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onStart relies on backHandlerInterface, which is lateinit and assigned only here, so a host
        // without FragmentListener fails now rather than later.
        if (requireActivity() !is FragmentListener) {
            throw ClassCastException("Hosting activity must implement FragmentListener")
        }
        backHandlerInterface = requireActivity() as FragmentListener
    }

    @CallSuper
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // hide the soft keyboard
        val imm =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Runs each time the view state is restored, including the first creation, so a keyboard
        // left open by the previous screen is dismissed; flag 0 adds no extra conditions.
        imm.hideSoftInputFromWindow(requireView().windowToken, 0)
    }
}
