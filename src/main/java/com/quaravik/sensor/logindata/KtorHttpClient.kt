/*
 * Declares a file-private TIME_OUT constant with the value 30_000.
 */
package com.quaravik.sensor.logindata

private const val TIME_OUT = 30_000
