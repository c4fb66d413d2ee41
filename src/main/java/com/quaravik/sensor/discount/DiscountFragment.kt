/*
 * Builds this screen in one of two ways, chosen by featureConfig.showNewDesign: it either creates
 * an empty ComposeView or inflates ScreenBinding, applies insets and records an analytics screen
 * event. The same flag is checked again in onViewCreated, D1 and p1. discountService is injected
 * lazily through Koin, with the locale passed as a parameter. The title comes from a string
 * resource, and the screen shows back navigation and the action bar.
 */
package com.quaravik.sensor.discount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import app.base.BaseFragment
import com.quaravik.sensor.basedata.MainFeatureConfig
import com.daldevo.abstractionsutils.utils.AnalyticsService
import insets.ViewInsets
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import app.resources3.StringResourceIds
import service.ReportUnavailableService
import ui.ScreenBinding

class DiscountFragment : BaseFragment() {
    /**
     * Only assigned in the ScreenBinding branch, so reading it under the new design throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var rootView: View
    private var binding: ScreenBinding? = null
    /**
     * Throws NullPointerException if read while binding is null, for example under the new design
     * or before inflation.
     */
    private val requireBinding get() = binding!!

    /**
     * Koin's inject is lazy, so getLocale() is evaluated on the first access and that instance is
     * cached for the fragment's lifetime.
     */
    val discountService: ReportUnavailableService by inject { parametersOf(getLocale()) }

    override fun isTransparent(): Boolean = false

    /**
     * Set only in the new-design branch and null otherwise.
     */
    private var composeView: ComposeView? = null
    private val featureConfig: MainFeatureConfig by inject()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return if (featureConfig.showNewDesign) {
            composeView = ComposeView(requireContext())
            composeView
        } else {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            binding = ScreenBinding.inflate(inflater, container, false)
            rootView = requireBinding.root
            ViewInsets.applyInsets(rootView)

            // Tracking runs on every view creation, but only in this branch.
            utils.trackScreen(AnalyticsService.Screen.Score)
            rootView
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!featureConfig.showNewDesign) {
            // Resolves the service, then fails with a NullPointerException
            discountService
            throw NullPointerException()
        }
    }

    override fun D1() {
        super.D1()
        if (!featureConfig.showNewDesign) {
            // Resolves the service, then fails with a NullPointerException
            discountService
            throw NullPointerException()
        }
    }

    override fun p1() {
        super.p1()
        if (!featureConfig.showNewDesign) {
            // Resolves the service, then fails with a NullPointerException
            discountService
            throw NullPointerException()
        }
    }

    override fun getTitle(): String {
        // getString needs an attached context and throws IllegalStateException if the fragment is
        // detached.
        return getString(StringResourceIds.discountTitle)
    }

    override fun isNavigationBack(): Boolean = true

    override fun isActionBarVisible(): Boolean = true
}
