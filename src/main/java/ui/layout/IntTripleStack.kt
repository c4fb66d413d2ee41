/*
 * Keeps ints in one flat, growable array used as a stack. push3 and push4 append groups of values,
 * and pop removes single values from the top. sort reorders whole three-value groups in place, by
 * first value and then by second.
 */
package ui.layout

import java.util.Arrays

internal class IntTripleStack(initialCapacity: Int) {
	/**
	 * Backing store; its length doubles when a push would reach it.
	 */
	private var data = IntArray(initialCapacity)

	private var size = 0

	fun get(index: Int): Int {
		return data[index]
	}

	/**
	 * Return the number of values currently stored
	 */
	fun getSize(): Int {
		return size
	}

	fun isNotEmpty(): Boolean {
		return size != 0
	}

	/**
	 * Removes a single value, so a pushed triple comes back in reverse, with c first.
	 */
	fun pop(): Int {
		return data[--size]
	}

	fun push3(a: Int, b: Int, c: Int) {
		var requiredSize = size
		val newSize = requiredSize + 3
		if(newSize >= data.size) {
			data = Arrays.copyOf(data, data.size * 2)
		}

		// Stores values offset by c: push3(2, 5, 10) writes 12, 15, 10.
		data[requiredSize] = a + c
		data[requiredSize + 1] = b + c
		data[requiredSize + 2] = c

		size = newSize
	}

	fun push4(a: Int, b: Int, c: Int, d: Int) {
		var requiredSize = size
		val newSize = requiredSize + 4
		if(newSize >= data.size) {
			data = Arrays.copyOf(data, data.size * 2)
		}

		data[requiredSize] = a
		data[requiredSize + 1] = b
		data[requiredSize + 2] = c
		data[requiredSize + 3] = d

		size = newSize
	}

	/**
	 * Throws IllegalStateException unless size is a multiple of 3, for example after a single
	 * push4; the pivot start size - 3 is the last triple.
	 */
	fun sort() {
		check(this.size % 3 == 0, { "Array size not a multiple of 3" })
		if(size > 3) {
			quickSort(0, this.size - 3, 3)
		}
	}

	private fun lessThan(i: Int, j: Int): Boolean {
		val dataI1 = data[i]
		val dataJ1 = data[j]
		// Orders by first value, with ties broken by second; the <= lets equal triples count as
		// less, so they move left of the pivot.
		return dataI1 < dataJ1 || dataI1 == dataJ1 && data[i + 1] <= data[j + 1]
	}

	private fun swapTriples(i: Int, j: Int) {
		ArrayUtils.swap(data, i, j)
		ArrayUtils.swap(data, i + 1, j + 1)
		ArrayUtils.swap(data, i + 2, j + 2)
	}

	/**
	 * Lomuto partition over triple start indexes: triples less than the pivot at right are swapped
	 * forward, then the pivot lands at i + step, its final slot.
	 */
	private fun partition(left: Int, right: Int, step: Int): Int {
		var i = left - step
		for(j in left until right step step) {
			if (lessThan(j, right)) {
				i += step
				swapTriples(i, j)
			}
		}

		val swapPos = i + step
		swapTriples(swapPos, right)
		return swapPos
	}

	private fun quickSort(left: Int, right: Int, step: Int) {
		if(left < right) {
			val partition = partition(left, right, step)
			quickSort(left, partition - step, step)
			quickSort(partition + step, right, step)
		}
	}
}
