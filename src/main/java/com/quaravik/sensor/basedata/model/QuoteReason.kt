/*
 * Declares three fixed reason values with no data, in the order NA, UWCap, MaxCostCap.
 */
package com.quaravik.sensor.basedata.model

enum class QuoteReason { NA, UWCap, MaxCostCap }
