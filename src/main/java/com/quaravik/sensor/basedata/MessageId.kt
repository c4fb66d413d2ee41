/*
 * Maps integer message codes to names; fromId throws NoSuchElementException for unlisted codes.
 */
package com.quaravik.sensor.basedata

enum class MessageId(val id: Int) {
	Ok(0),
	AccountExistsForEmail(1),
	PasswordNotComplexEnough(2),
	MissingRequiredDetails(3),
	CouldNotCreateAccount(4);

	companion object {
		fun fromId(id: Int) = entries.first { it.id == id }
	}
}
