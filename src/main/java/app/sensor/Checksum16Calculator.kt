package app.sensor

class Checksum16Calculator {
	/**
	 * Byte-wise CRC-16 (CCITT polynomial, start value 0xFFFF) over the first [length] bytes
	 * of [buffer], or over the whole buffer when [length] is null
	 */
	fun checksum(buffer: ByteArray, length: Int?): Int {
		var crc = 65535 /* 65535 as two bytes, all 1's */
		var q: Int

		var i = 0
		for(byte in buffer) {
			// A length past the buffer end stops at the last byte; a length of zero or less
			// returns 0xFFFF.
			if(i >= (length ?: buffer.size)) {
				break
			}

			// Swaps the two bytes of crc.
			q = (crc shl 8 or (crc ushr 8)) and 65535
			crc = q xor (byte.toInt() and /* get the byte as an unsigned int */ 0xff)
			crc = crc xor ((crc and 0xff) shr 4)
			crc = crc xor (((crc shl 8) shl 4) and 65535)
			crc = crc xor (((crc and 0xff) shl 4) shl 1 and 65535)
			i++
		}

		// Always within 0 to 65535.
		return crc and 65535
	}
}
