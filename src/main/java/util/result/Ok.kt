/*
 * Success outcome with value-based equality; Ok(1) never equals Err(1), because the exact classes
 * must match.
 */
package util.result

class Ok(val value: Any?) : Result() {
	override fun equals(other: Any?): Boolean {
		if(this === other) {
			return true
		}
		if(other != null && Ok::class == other::class) {
			other as Ok
			if(value != other.value) {
				return false
			}
			return true
		}
		return false
	}

	override fun hashCode(): Int {
		return value?.hashCode() ?: 0
	}

	override fun toString(): String {
		return "Ok($value)"
	}
}
