/*
 * Sealed root of the Ok and Err outcomes, with an empty companion.
 */
package util.result

sealed class Result {
	companion object
}
