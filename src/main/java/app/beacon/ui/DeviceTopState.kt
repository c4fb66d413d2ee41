/*
 * Immutable value describing the top section of a device screen, mostly as Int ids, with an
 * optional button, hyperlink and analytics link event.
 */
package app.beacon.ui

import com.daldevo.abstractionsutils.utils.AnalyticsService

/**
 * Only the icon, title and body are required, and every other field defaults to null. Because
 * onButtonClick is a lambda, data-class equality compares it by reference.
 */
data class DeviceTopState(
    val deviceIcon: Int,
    val deviceScreenTitle: Int,
    val deviceScreenBody: Int,
    val deviceScreenButtonText: Int? = null,
    val deviceScreenBodyHyperlinkText: Int? = null,
    val deviceScreenBodyHyperlink: Int? = null,
    val whyIsBeaconNecessaryText: Int? = null,
    val deviceScreenHyperLinkIcon: Boolean? = null,
    val onButtonClick: (() -> Unit)? = null,
    val buttonExternalLinkIcon: Boolean? = null,
    val buttonForwardIcon: Boolean? = null,
    val buttonExternalLinkDestination: Int? = null,
    val externalLinkIcon: Int? = null,
    val externalLinkEvent: AnalyticsService.LinkEvent? = null
)
