/*
 * Categories of feedback messages, declared as enum constants.
 */
package com.quaravik.sensor.basedata

enum class MessageCategory
{
	ACCELERATION,
	BRAKING,
	CORNERING,
	SMARTPHONE,
	SPEED,
	STRIKE,
	WARNING
}
