package com.quaravik.sensor.baseui.helpers

/**
 * The host activity's shared UI: action bar, back navigation, blocking spinner and retry, asked
 * for by the fragments and by logout (implemented by MainActivity).
 */
interface UIComponentsController {
    fun refreshUi()
    fun refreshComponents()
    fun logout()
    fun showNavigationBack()
    fun hideNavigationBack()
    fun showActionBar()
    fun hideActionBar()
    fun showBlockingSpinner()
    fun hideBlockingSpinner()
    fun showRetry()
    fun onDashboardCreated()
    fun setUserNeedsToTakeAction(userNeedsToTakeAction: Boolean)
}
