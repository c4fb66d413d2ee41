/*
 * Watches a set of device and app permission states and turns each change into analytics events
 * and local notifications. Once everything is granted, it tries to start the sensor. The
 * constructor chooses which permission objects to watch from the checker's map. setupObservers
 * then compares each object's cached flag with the checker's live value, emits on a mismatch, and
 * subscribes to every object's BehaviorSubject, routing true to notifyPermissionTurnedOn and false
 * to notifyPermissionTurnedOff. Those methods update the cached flag and send notifications once
 * onboarding is complete, and allPermissionsOn keeps the all-granted notification from repeating.
 */
package com.quaravik.sensor.basedata

import android.content.Context
import com.daldevo.abstractionsutils.utils.AnalyticsService
import com.daldevo.sensor.services.SensorWakeController
import app.device.NotificationPermission
import app.device.NotificationSender
import app.device.ServiceRunningCheck
import app.device.UserPermissionsChecker
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import app.journey4.PermissionChangeManager
import logging.AppLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The checker supplies both the set of watchable permissions, read once at construction, and every
 * live permission reading used later.
 */
class PermissionChangeManagerImpl(
    val userPermissionsChecker: UserPermissionsChecker,
    private val startSensor: SensorWakeController,
    val context: Context,
) : PermissionChangeManager, KoinComponent {

    /**
     * Resolved lazily through Koin on first access, so these must be registered before any notify
     * method runs.
     */
    private val trackingUtil: AnalyticsService by inject()
    private val localNotificationHub: NotificationSender by inject()
    private val localNotificationFactory: LocalNotificationFactory by inject()
    private val serviceIntent: ServiceRunningCheck by inject()
    private val authDataSource: AuthDataSource by inject()

    /**
     * True once the all-permissions notification has been sent. Any turn-off call resets it, so
     * the notification can go out again the next time everything is granted.
     */
    private var allPermissionsOn = false
    /**
     * Fixed at construction: a permission missing from the checker's map at that moment is never
     * checked or subscribed to later.
     */
    val permissionList: List<NotificationPermission>
    /**
     * Holds one subscription per watched permission while observers are set up.
     */
    private val disposables = CompositeDisposable()

    init {
        // Only the permissions reported by the checker are watched
        val list = ArrayList<NotificationPermission>()
        // Only the keys are tested; the map's values play no part in choosing what to watch.
        val permissionsMap = userPermissionsChecker.getPermissionsMap()
        if (permissionsMap.containsKey("BluetoothEnabledOnDevice")) {
            list.add(BluetoothPermissionNotification)
        }
        if (permissionsMap.containsKey("LocationEnabledOnDevice")) {
            list.add(DeviceLocationPermissionNotification)
        }
        if (permissionsMap.containsKey("BluetoothConnectPermission")) {
            list.add(AppBluetoothPermissionNotification)
        }
        if (permissionsMap.containsKey("CallState")) {
            list.add(CallStatePermissionNotification)
        }
        if (permissionsMap.containsKey("ActivityRecognition")) {
            list.add(PhysicalActivityPermissionNotification)
        }
        if (permissionsMap.containsKey("LocationPrecise")) {
            list.add(PreciseLocationPermissionNotification)
        }
        if (permissionsMap.containsKey("LocationBackground")) {
            list.add(BackgroundLocationPermissionNotification)
        }
        if (permissionsMap.containsKey("PowerSavingIsOff")) {
            list.add(PowerSavingDeviceNotification)
        }
        if (permissionsMap.containsKey("BackgroundBatteryRestrictedOff")) {
            list.add(RestrictedBatteryNotification)
        }
        // List order follows the checks above. For example, a map holding only CallState and
        // LocationBackground yields [CallStatePermissionNotification,
        // BackgroundLocationPermissionNotification].
        permissionList = list
    }

    // Pushes every changed permission state to that permission's observable
    override fun checkLatestPermissionValues() {
        // A permission emits only when its cached flag differs from the live reading, so repeated
        // calls with nothing changed emit nothing. Emitting does not update isPermissionOn; the
        // subscribers set it through the notify methods.
        for (permission in permissionList) {

            // Each branch matches one shared instance by equality and calls its checker query
            // twice: once to compare and once to choose which value to emit.
            if (permission == BluetoothPermissionNotification) {
                // Example: cached true and Bluetooth now off gives true != false, so false is
                // emitted. With observers set up, notifyPermissionTurnedOff then stores false, and
                // the next check finds no difference.
                if (BluetoothPermissionNotification.isPermissionOn != userPermissionsChecker.isBluetoothEnabled()) {
                    if (userPermissionsChecker.isBluetoothEnabled()) {
                        BluetoothPermissionNotification.permissionIsNowCorrect()
                    } else {
                        BluetoothPermissionNotification.permissionIsNowIncorrect()
                    }
                }
            } else if (permission == DeviceLocationPermissionNotification) {
                if (DeviceLocationPermissionNotification.isPermissionOn != userPermissionsChecker.isLocationEnabled()) {
                    if (userPermissionsChecker.isLocationEnabled()) {
                        DeviceLocationPermissionNotification.permissionIsNowCorrect()
                    } else {
                        DeviceLocationPermissionNotification.permissionIsNowIncorrect()
                    }
                }
            } else if (permission == AppBluetoothPermissionNotification) {
                if (AppBluetoothPermissionNotification.isPermissionOn != userPermissionsChecker.hasBluetoothConnectPermission()) {
                    if (userPermissionsChecker.hasBluetoothConnectPermission()) {
                        AppBluetoothPermissionNotification.permissionIsNowCorrect()
                    } else {
                        AppBluetoothPermissionNotification.permissionIsNowIncorrect()
                    }
                }
            } else if (permission == CallStatePermissionNotification) {
                if (CallStatePermissionNotification.isPermissionOn != userPermissionsChecker.hasPhoneStatePermission()) {
                    if (userPermissionsChecker.hasPhoneStatePermission()) {
                        CallStatePermissionNotification.permissionIsNowCorrect()
                    } else {
                        CallStatePermissionNotification.permissionIsNowIncorrect()
                    }
                }
            } else if (permission == PhysicalActivityPermissionNotification) {
                if (PhysicalActivityPermissionNotification.isPermissionOn != userPermissionsChecker.hasActivityRecognitionPermission()) {
                    if (userPermissionsChecker.hasActivityRecognitionPermission()) {
                        PhysicalActivityPermissionNotification.permissionIsNowCorrect()
                    } else {
                        PhysicalActivityPermissionNotification.permissionIsNowIncorrect()
                    }
                }
            } else if (permission == PreciseLocationPermissionNotification) {
                if (PreciseLocationPermissionNotification.isPermissionOn != userPermissionsChecker.hasFineLocation()) {
                    if (userPermissionsChecker.hasFineLocation()) {
                        PreciseLocationPermissionNotification.permissionIsNowCorrect()
                    } else {
                        PreciseLocationPermissionNotification.permissionIsNowIncorrect()
                    }
                }
            } else if (permission == BackgroundLocationPermissionNotification) {
                if (BackgroundLocationPermissionNotification.isPermissionOn != userPermissionsChecker.hasBackgroundLocationPermission()) {
                    if (userPermissionsChecker.hasBackgroundLocationPermission()) {
                        BackgroundLocationPermissionNotification.permissionIsNowCorrect()
                    } else {
                        BackgroundLocationPermissionNotification.permissionIsNowIncorrect()
                    }
                }
            } else if (permission == PowerSavingDeviceNotification) {
                if (PowerSavingDeviceNotification.isPermissionOn != userPermissionsChecker.isPowerSaveModeOff()) {
                    if (userPermissionsChecker.isPowerSaveModeOff()) {
                        PowerSavingDeviceNotification.permissionIsNowCorrect()
                    } else {
                        PowerSavingDeviceNotification.permissionIsNowIncorrect()
                    }
                }
            } else if (permission == RestrictedBatteryNotification) {
                if (RestrictedBatteryNotification.isPermissionOn != userPermissionsChecker.isBackgroundUnrestricted()) {
                    if (userPermissionsChecker.isBackgroundUnrestricted()) {
                        RestrictedBatteryNotification.permissionIsNowCorrect()
                    } else {
                        RestrictedBatteryNotification.permissionIsNowIncorrect()
                    }
                }
            }
        }
    }

    /**
     * Records, tracks and notifies a permission turning off, but only after onboarding and only
     * once per on-to-off transition.
     */
    fun notifyPermissionTurnedOff(permissionNotification: NotificationPermission) {
        // Cleared before the onboarding check, so even an early-returning call re-arms the
        // all-permissions notification.
        allPermissionsOn = false
        // Before onboarding nothing is recorded, so the cached flag stays true and a later check
        // emits false again.
        if (!authDataSource.isOnBoardingComplete) {
            return
        }
        val wasOn = permissionNotification.isPermissionOn
        // A repeated off report for a permission already marked off does nothing, so duplicate
        // emissions send no second notification.
        if (wasOn) {
            AppLogger.log("TRACKING permission turned off: ${permissionNotification.identifier}")
            // Set before the analytics parameters are built, so the tracked Status is false.
            permissionNotification.isPermissionOn = false
            trackingUtil.trackEvent(
                AnalyticsService.TrackedEvent.PermissionChange,
                permissionNotification.getAnalyticsEventParameters()
            )
            val localNotification =
                localNotificationFactory.getPermissionNotificationUtil(permissionNotification)
            localNotificationHub.sendNowOrLater(localNotification)
        }
    }

    /**
     * Unlike the off path, the cached flag is updated and tracked even before onboarding
     * completes. Only the sensor start and the notifications wait for onboarding.
     */
    fun notifyPermissionTurnedOn(permissionNotification: NotificationPermission) {

        val wasOn = permissionNotification.isPermissionOn
        if (!wasOn) {
            // Set before the analytics parameters are read, so Status is reported as true.
            permissionNotification.isPermissionOn = true
            trackingUtil.trackEvent(
                AnalyticsService.TrackedEvent.PermissionChange,
                permissionNotification.getAnalyticsEventParameters()
            )
        }

        if (!authDataSource.isOnBoardingComplete) {
            return
        }
        // When refreshPermissionFlow() returns true, the sensor may be started and the
        // all-permissions notification sent. Otherwise the first permission still off is reported
        // instead.
        if (userPermissionsChecker.refreshPermissionFlow()) {
            // startSensorIfRequired runs only when the controller says a start should be
            // attempted.
            if (startSensor.shouldTryToStartSensorIfNotRunning()) {
                AppLogger.log("Permissions turned on, attempting to start service")
                startSensor.startSensorIfRequired(false)
            }
            // When several permissions turn on in a row, only the first call after the last
            // turn-off sends this notification.
            if (!allPermissionsOn) {
                localNotificationHub.sendNowOrLater(localNotificationFactory.getLocationServiceNotificationUtil())
                allPermissionsOn = true
                AppLogger.log("TRACKING all permissions are on")
            }

        } else {
            // Report the first permission that is still off
            if (!userPermissionsChecker.isBluetoothEnabled()) {
                // These checks cover all nine permissions in a fixed order, whether or not they
                // are in permissionList, and at most one is reported per call. That call notifies
                // only if the permission's cached flag is still on.
                notifyPermissionTurnedOff(BluetoothPermissionNotification)
            } else if (!userPermissionsChecker.isLocationEnabled()) {
                notifyPermissionTurnedOff(DeviceLocationPermissionNotification)
            } else if (!userPermissionsChecker.hasBluetoothConnectPermission()) {
                notifyPermissionTurnedOff(AppBluetoothPermissionNotification)
            } else if (!userPermissionsChecker.hasPhoneStatePermission()) {
                notifyPermissionTurnedOff(CallStatePermissionNotification)
            } else if (!userPermissionsChecker.hasActivityRecognitionPermission()) {
                notifyPermissionTurnedOff(PhysicalActivityPermissionNotification)
            } else if (!userPermissionsChecker.hasFineLocation()) {
                notifyPermissionTurnedOff(PreciseLocationPermissionNotification)
            } else if (!userPermissionsChecker.hasBackgroundLocationPermission()) {
                notifyPermissionTurnedOff(BackgroundLocationPermissionNotification)
            } else if (!userPermissionsChecker.isPowerSaveModeOff()) {
                notifyPermissionTurnedOff(PowerSavingDeviceNotification)
            } else if (!userPermissionsChecker.isBackgroundUnrestricted()) {
                notifyPermissionTurnedOff(RestrictedBatteryNotification)
            }
        }
    }

    override fun removeObservers() {
        // clear() disposes every current subscription but keeps the container usable, so
        // setupObservers can run again afterwards.
        disposables.clear()
    }

    override fun setupObservers() {
        // Runs before subscribing, so any mismatch is stored in the BehaviorSubjects and each
        // subscription below receives that latest value.
        checkLatestPermissionValues()
        // Dropping old subscriptions first keeps repeated setup calls from attaching a second
        // handler to the same permission.
        disposables.clear()
        for (permission in permissionList) {
            // A BehaviorSubject replays its current value on subscribe, so every watched
            // permission triggers one notify call here. For example, a permission still at true
            // calls notifyPermissionTurnedOn during setup.
            val newDisposable = permission.permissionStatusObservable.subscribe { status ->
                if (status) {
                    notifyPermissionTurnedOn(permission)
                } else {
                    notifyPermissionTurnedOff(permission)
                }
            }
            disposables += newDisposable
        }
    }
}
