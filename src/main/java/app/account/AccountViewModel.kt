/*
 * Backs a profile screen with read-only state flows for an environment label, the signed-in email
 * and a logout dialog, all seeded at construction from the auth data source. onEvent drives the
 * logout steps: Dismissed fills the dialog, whose buttons feed Confirmed or Cancelled back into
 * onEvent, and Navigated re-reads the email.
 */
package app.account

import android.app.Application
import android.content.pm.PackageManager
import androidx.lifecycle.ViewModel
import com.quaravik.sensor.basedata.AuthDataSource
import sync.SyncHost
import com.daldevo.abstractionsutils.models.JourneyStatus
import com.daldevo.abstractionsutils.utils.AnalyticsService
import app.device.AppInfo
import app.device.PreferenceStore
import app.device.StringResources
import sensor.baseui.compose.AlertDialogState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import logging.AppLogger
import app.resources3.StringResourceIds

class AccountViewModel(
   private val application: Application,
   private val authDataSource: AuthDataSource,
   private val journeyStatus: JourneyStatus,
   private val stringResourceHelper: StringResources,
   private val trackingUtil: AnalyticsService,
   private val prefUtil: PreferenceStore
): ViewModel() {

   /**
    * Computed once at construction, so a later change to the auth environment does not reach this
    * flow.
    */
   private val environmentState = MutableStateFlow(getEnvironmentLabel())
   val environment = environmentState.asStateFlow()

   private val emailState = MutableStateFlow(authDataSource.emailAddress)
   val email = emailState.asStateFlow()

   private val dialogState = MutableStateFlow(AlertDialogState())
   val dialog = dialogState.asStateFlow()


   /**
    * Uses the auth environment when it is non-empty, else formats the label resource with the app
    * name then the version code; a NameNotFoundException is logged and yields an empty label.
    */
   private fun getEnvironmentLabel(): String = try {
      val environmentName = authDataSource.environment

      if (environmentName.length > 0) {
         authDataSource.environment
      } else {
         val appName = AppInfo.appName
         val appVersion = AppInfo.versionCode
         String.format(stringResourceHelper.getStringResource(StringResourceIds.environmentLabelFormat), appName, appVersion)
      }
   } catch (e: PackageManager.NameNotFoundException) {
      AppLogger.logException(e)
      ""
   }

   /**
    * A getter, so the journey state is read each time the dialog is built, not once.
    */
   private val logoutLabelRes get() = if(journeyStatus.isJourneyInProgress) StringResourceIds.logoutMessageJourneyInProgress else StringResourceIds.logoutMessage


   fun onEvent(event: ProfileEffect) {
      when(event) {
         ProfileEffect.Dismissed -> {
            // Copies the current state so fields not set here keep their values, and the two
            // callbacks loop back into onEvent.
            dialogState.update {
               it.copy(
                  showDialog = true,
                  title = stringResourceHelper.getStringResource(StringResourceIds.logoutTitle),
                  body = stringResourceHelper.getStringResource(logoutLabelRes),
                  confirmButtonText = stringResourceHelper.getStringResource(StringResourceIds.logoutConfirm),
                  dismissButtonText = stringResourceHelper.getStringResource(StringResourceIds.logoutCancel),
                  onConfirm = { onEvent(ProfileEffect.Confirmed) },
                  onDismiss = { onEvent(ProfileEffect.Cancelled) }
               )
            }
         }

         ProfileEffect.Navigated -> {
            // Refreshes the email, since the flow otherwise keeps only the value read at
            // construction.
            emailState.value = authDataSource.emailAddress
         }

         ProfileEffect.Confirmed -> {
            trackingUtil.trackScreen(AnalyticsService.Screen.ProfileLogout)
            if (application.applicationContext != null) {
               // Sets the flag, whatever it held before.
               prefUtil.setBooleanPreference("INITIAL_LOGIN", true)
            }
            // The Application must implement SyncHost, or the cast below throws
            // ClassCastException.
            AppLogger.log("User requested logout")
            (application as SyncHost).logout(true, null)
         }

         // Resets to a fresh default AlertDialogState, discarding the title, body and callbacks
         // set by Dismissed.
         ProfileEffect.Cancelled -> dialogState.value = AlertDialogState()
      }
   }

   /**
    * Separate from onEvent, so the screen must call it itself when shown.
    */
   fun trackProfileView() = trackingUtil.trackScreen(AnalyticsService.Screen.Profile)
}
