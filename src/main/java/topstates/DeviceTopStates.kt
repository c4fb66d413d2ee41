package topstates

import app.beacon.ui.DeviceTopState
import app.resources3.StringResourceIds
import resources.ChecklistLabels

/**
 * The device screen's top cards, one class per beacon or OBD state. BeaconPresenter picks one and
 * sets its button action with copy().
 */

/** No beacon is registered yet: the button starts a search for nearby beacons. */
class SearchingTopState {
    fun build() = DeviceTopState(
        deviceIcon = ChecklistLabels.beaconImage,
        deviceScreenTitle = StringResourceIds.searchBeaconsTitle,
        deviceScreenBody = StringResourceIds.searchBeaconsBody,
        deviceScreenButtonText = StringResourceIds.beaconDeviceButton,
        whyIsBeaconNecessaryText = StringResourceIds.beacon_info_link
    )
}

/** The registered beacon is in range. */
class PairedTopState {
    fun build() = DeviceTopState(
        deviceIcon = ChecklistLabels.deviceFoundIcon,
        deviceScreenTitle = StringResourceIds.beaconFoundTitle,
        deviceScreenBody = StringResourceIds.beaconFoundBody,
        deviceScreenButtonText = StringResourceIds.beaconDeviceButton,
        whyIsBeaconNecessaryText = StringResourceIds.beacon_info_link
    )
}

/** The beacon was last seen less than 7 days ago. */
class RecentlyInactiveTopState {
    fun build() = DeviceTopState(
        deviceIcon = ChecklistLabels.beaconImage,
        deviceScreenTitle = StringResourceIds.beaconNotSeenTitle,
        deviceScreenBody = StringResourceIds.deviceRecentlyInactiveBody,
        deviceScreenButtonText = StringResourceIds.beaconDeviceButton,
        whyIsBeaconNecessaryText = StringResourceIds.beacon_info_link
    )
}

/** Not seen for 7 days or more and no scan period has run since. */
class NotScannedTopState {
    fun build() = DeviceTopState(
        deviceIcon = ChecklistLabels.beaconImage,
        deviceScreenTitle = StringResourceIds.beaconNotSeenTitle,
        deviceScreenBody = StringResourceIds.deviceNotScannedBody,
        deviceScreenButtonText = StringResourceIds.beaconDeviceButton,
        whyIsBeaconNecessaryText = StringResourceIds.beacon_info_link
    )
}

/** Not seen for 7 days or more after a scan period: the user is asked to restart the phone. */
class PhoneNotRestartedTopState {
    fun build() = DeviceTopState(
        deviceIcon = ChecklistLabels.beaconImage,
        deviceScreenTitle = StringResourceIds.beaconNotFoundTitle,
        deviceScreenBody = StringResourceIds.devicePhoneNotRestartedBody,
        whyIsBeaconNecessaryText = StringResourceIds.beacon_info_link
    )
}

/** Still not seen after a restart and a new scan: a new beacon is being requested. */
class RequestNewBeaconTopState {
    fun build() = DeviceTopState(
        deviceIcon = ChecklistLabels.beaconImage,
        deviceScreenTitle = StringResourceIds.beaconNotFoundTitle,
        deviceScreenBody = StringResourceIds.deviceRequestNewBeaconBody,
        whyIsBeaconNecessaryText = StringResourceIds.beacon_info_link
    )
}

/** A new beacon was already requested. */
class NewBeaconRequestedTopState {
    fun build() = DeviceTopState(
        deviceIcon = ChecklistLabels.beaconImage,
        deviceScreenTitle = StringResourceIds.deviceNewBeaconRequestedTitle,
        deviceScreenBody = StringResourceIds.deviceNewBeaconRequestedBody
    )
}

/** OBD mode, the policy has no last-seen value: the button opens the setup guide. */
class ObdNoDataTopState {
    fun build() = DeviceTopState(
        deviceIcon = ChecklistLabels.obdImage,
        deviceScreenTitle = StringResourceIds.obdNotRegisteredTitle,
        deviceScreenBody = StringResourceIds.obdNotRegisteredBody,
        deviceScreenButtonText = StringResourceIds.obdSetupGuideButton,
        buttonForwardIcon = true
    )
}

/** OBD mode, last seen more than 14 days ago. */
class ObdNotSeenTopState {
    fun build() = DeviceTopState(
        deviceIcon = ChecklistLabels.obdImage,
        deviceScreenTitle = StringResourceIds.obdNotSeenTitle,
        deviceScreenBody = StringResourceIds.obdNotSeenBody
    )
}

/** OBD mode, seen in the last 14 days. */
class ObdSeenTopState {
    fun build() = DeviceTopState(
        deviceIcon = ChecklistLabels.deviceFoundIcon,
        deviceScreenTitle = StringResourceIds.obdSeenTitle,
        deviceScreenBody = StringResourceIds.obdSeenBody
    )
}
