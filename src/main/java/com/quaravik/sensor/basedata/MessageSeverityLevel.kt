/*
 * Severity levels run from not applicable to highly dangerous. getOrdinalByName returns -1 for any
 * name that matches no constant exactly.
 */
package com.quaravik.sensor.basedata

enum class MessageSeverityLevel {
	NOT_APPLICABLE,
	GOOD,
	OKAY,
	NEEDS_IMPROVEMENT,
	UNSAFE,
	DANGEROUS,
	HIGHLY_DANGEROUS;

	companion object {
		fun getOrdinalByName(name: String): Int {
			var ordinal = -1
			try {
				ordinal = MessageSeverityLevel.valueOf(name).ordinal
			} catch (e: IllegalArgumentException) {
			}
			return ordinal
		}
	}
}
