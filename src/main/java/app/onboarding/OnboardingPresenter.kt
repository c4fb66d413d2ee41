/*
 * Pushes the current permission states to an attached PermissionView and calls its
 * onPermissionEvent for every event it emits. detach drops the view and clears the subscriptions.
 * isPermissionsChanged is not read.
 */
package app.onboarding

import android.os.Build
import app.device.UserPermissionsChecker
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import org.json.JSONObject

internal class OnboardingPresenter(private val userPermissionsChecker: UserPermissionsChecker) : PermissionPresenter {
  private var view: PermissionView? = null
  private val disposables = CompositeDisposable()
  override fun detach() {
    view = null
    disposables.clear()
  }

  override fun toJson(): JSONObject {
    val permissions = userPermissionsChecker.getPermissionsMap()
    // A null map from getPermissionsMap throws here.
    return JSONObject(permissions!!)
  }

  override fun attach(v: PermissionView, isPermissionsChanged: Boolean) {
    view = v
    populateView(view!!, userPermissionsChecker)
  }

  private fun populateView(view: PermissionView, userPermissionsChecker: UserPermissionsChecker) {
    userPermissionsChecker.refreshPermissions()
    view.showLocationGranted(userPermissionsChecker.isLocationGranted())
    // Below Android Q, background location is shown as granted, because it is not a separate
    // permission there.
    view.showBackgroundLocationGranted(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || userPermissionsChecker.isBackgroundLocationGranted())
    view.showActivityRecognitionGranted(userPermissionsChecker.isActivityRecognitionGranted())
    view.showNotificationsEnabled(userPermissionsChecker.areNotificationsEnabled())
    // Bluetooth shows as granted when it is not required; otherwise the display follows
    // isBluetoothGranted.
    view.showBluetoothGranted(!userPermissionsChecker.isBluetoothRequired() || userPermissionsChecker.isBluetoothRequired() && userPermissionsChecker.isBluetoothGranted())
    subscribeToUpdates(view)
  }

  private fun subscribeToUpdates(view: PermissionView) {
    // Each attach adds another subscription, and all of them stay active until detach clears them.
    val d = view.permissionEvents().subscribe { view.onPermissionEvent() }
    disposables.plusAssign(d)
  }
}
