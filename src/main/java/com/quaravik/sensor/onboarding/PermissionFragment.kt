/*
 * Shows the missing-permissions onboarding step in one of two forms, picked by
 * featureConfig.showNewDesign: a ComposeView filled with PermissionComposables.content, or an
 * inflated XML layout driven by PermissionPresenter through the PermissionView callbacks. The
 * screen view is tracked each time the view is created, whichever form is used. Only for the XML
 * form is the presenter attached in onResume and detached in onPause; while attached it can
 * subscribe to continue clicks and tick the five checklist icons. rootView is assigned only in the
 * XML branch, so every rootView lookup here depends on showNewDesign being false.
 */
package com.quaravik.sensor.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.quaravik.sensor.basedata.MainFeatureConfig
import com.daldevo.abstractionsutils.utils.AnalyticsService
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import logging.AppLogger
import app.ui.res.LayoutIds
import app.onboarding.PermissionComposables
import app.onboarding.PermissionPresenter
import app.onboarding.PermissionView
import ui.ViewIds
import org.koin.core.component.KoinComponent
import resources.ChecklistLabels
import resources.MileageColorIds

class PermissionFragment : Fragment(), PermissionView, KoinComponent {

    // Injected Dependencies
    val analytics: PermissionPresenter by lazy {
        getKoin().get<PermissionPresenter>()
    }

    val tracker: AnalyticsService by lazy {
        getKoin().get<AnalyticsService>()
    }
    private val featureConfig: MainFeatureConfig by lazy {
        getKoin().get<MainFeatureConfig>()
    }
    private lateinit var rootView: View
    /**
     * Assigned only when showNewDesign is true; onViewCreated reads it under the same flag, so the
     * flag must not change between the two calls.
     */
    private lateinit var composeView: ComposeView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before the branch, so both designs record the same MissingPermissions screen with
        // the presenter's properties.
        tracker.trackScreen(
            AnalyticsService.Screen.MissingPermissions,
            analytics.analyticsProperties()
        )
        return if (featureConfig.showNewDesign) {
            composeView = ComposeView(requireContext())
            composeView
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
            rootView = inflater.inflate(LayoutIds.fragmentPermission, container, false)
            AppLogger.log("Setting the content view for permission info ")
            rootView
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (featureConfig.showNewDesign) {
            // Content is set here rather than in onCreateView, once the view has been returned and
            // attached.
            composeView.setContent(
                PermissionComposables.content
            )
        }
    }
    override fun onAskPermissionsClicked() {
        // A fresh property map from the presenter gets a "Button" entry naming AskPermissions
        // before the tap event is sent.
        val properties = analytics.analyticsProperties()
        properties.put(
            "Button",
            AnalyticsService.PermissionEvent.AskPermissions
        )
        // After tracking, the request goes to the host activity, which must be an
        // OnboardingActivity or the cast throws ClassCastException.
        tracker.trackEvent(
            AnalyticsService.TrackedEvent.ButtonTapped,
            properties
        )
        (requireActivity() as OnboardingActivity).requestPermissionsControl.request()
    }

    override fun createClickObservable(): Observable<Unit> {
        // The create block runs once per subscription and sets a new click listener each time, so
        // only the latest subscriber receives clicks; the stream never completes or errors on its
        // own.
        return Observable.create<Unit> { subscriber ->
            bindContinueClick(subscriber)
        }
    }

    private fun bindContinueClick(subscriber: ObservableEmitter<Unit>) {
        val continueButton: View = rootView.findViewById<LinearLayout>(ViewIds.continueButton)
        continueButton.setOnClickListener { v: View ->
            emitContinueClick(subscriber, v)
        }
    }

    private fun emitContinueClick(subscriber: ObservableEmitter<Unit>, v: View) {
        // One Unit is emitted per tap on the continue button.
        subscriber.onNext(Unit)
    }

    override fun setStorageIconState(active: Boolean) {
        val storageIcon: ImageView = rootView.findViewById<ImageView>(ViewIds.storageIcon)
        setIconState(storageIcon, active)
    }

    override fun setNotificationIconState(active: Boolean) {
        val notificationIcon: ImageView = rootView.findViewById<ImageView>(ViewIds.notificationIcon)
        setIconState(notificationIcon, active)
    }

    override fun setPhoneIconState(active: Boolean) {
        val phoneIcon: ImageView = rootView.findViewById<ImageView>(ViewIds.phoneIcon)
        setIconState(phoneIcon, active)
    }

    override fun setCameraIconState(active: Boolean) {
        val cameraIcon: ImageView = rootView.findViewById<ImageView>(ViewIds.cameraIcon)
        setIconState(cameraIcon, active)
    }

    override fun setLocationIconState(active: Boolean) {
        val locationIcon: ImageView = rootView.findViewById<ImageView>(ViewIds.locationIcon)
        setIconState(locationIcon, active)
    }

    /**
     * Shared by the five icon setters: active=true shows checkedIcon tinted with
     * MileageColorIds.active, false shows uncheckedIcon tinted with inactive; the color id is
     * resolved against the activity, so the fragment must be attached.
     */
    private fun setIconState(icon: ImageView, active: Boolean) {
        val iconResource: Int =
            if (active) ChecklistLabels.checkedIcon else ChecklistLabels.uncheckedIcon
        icon.setImageResource(iconResource)
        val color: Int =
            if (active) MileageColorIds.active else MileageColorIds.inactive
        icon.setColorFilter(ContextCompat.getColor(requireActivity(), color))
    }

    override fun onResume() {
        super.onResume()
        // Attach and detach are paired across resume and pause under the same flag, so the
        // presenter holds this view only while it is in the foreground.
        if (!featureConfig.showNewDesign)
            analytics.attachView(this, false)
    }

    override fun onPause() {
        super.onPause()
        if (!featureConfig.showNewDesign)
            analytics.detachView()
    }
}
