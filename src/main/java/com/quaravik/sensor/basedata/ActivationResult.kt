/*
 * Sealed base for activation outcomes, each carrying an optional error message.
 */
package com.quaravik.sensor.basedata

sealed class ActivationResult(open val message: ErrorAccountAutoActivationResponse?)
