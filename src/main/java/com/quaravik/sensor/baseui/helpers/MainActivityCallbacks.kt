package com.quaravik.sensor.baseui.helpers

/** What the main screen's content asks of its activity (implemented by MainActivity). */
interface MainActivityCallbacks {
    fun onLogout()
    fun onNewDesignRequested()
    fun onNewDesignShown()
    fun loadUninvitedDriverCount()
    fun onActionCode(actionCode: String)
}
