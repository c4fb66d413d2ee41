package com.quaravik.sensor.logindata

private const val JUSTLOGGEDINTIMELIMIT = 60
