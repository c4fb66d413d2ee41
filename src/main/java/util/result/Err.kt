/*
 * Failure outcome wrapping any nullable value; it equals only another Err with an equal value, and
 * a null value hashes to 0.
 */
package util.result

class Err(val value: Any?) : Result() {
	override fun equals(other: Any?): Boolean {
		if(this === other) {
			return true
		}
		if(other != null && Err::class == other::class) {
			other as Err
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
		return "Err($value)"
	}
}
