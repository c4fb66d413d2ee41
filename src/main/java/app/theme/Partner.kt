/*
 * Partners keyed by code; fromCode ignores case and returns DSA for any unmatched string.
 */
package app.theme

enum class Partner(val code: String) {
    ANWB("anwb"), DSA("dsa");

    override fun toString(): String = code

    companion object {
        fun fromCode(value: String): Partner =
            entries.find { it.code.equals(value, ignoreCase = true) }
            ?: DSA
    }
}
