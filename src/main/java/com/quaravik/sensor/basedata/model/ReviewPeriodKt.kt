/*
 * Extensions that pick the current review period from an ordered list and the current cycle within
 * a period. Calendars are parsed from the stored ISO strings. The JvmName variants give null where
 * the plain forms would throw.
 */
package com.quaravik.sensor.basedata.model

import com.quaravik.sensor.basedata.toGregorianCalendar
import java.util.GregorianCalendar

// The period containing today, or the last period when none does.
val List<ReviewPeriod>.current: ReviewPeriod
    get() {
        val now = GregorianCalendar()
        // Both ends of the range are inclusive. When periods overlap, the first match in list
        // order wins.
        val currentFound = this.firstOrNull { it.dateFrom.toGregorianCalendar() <= now && it.dateTo.toGregorianCalendar() >= now }

        // On an empty list, last() throws NoSuchElementException.
        return currentFound ?: this.last()
    }

/** As current, but null for an empty list. */
@JvmName("currentOrNull")
fun List<ReviewPeriod>.getCurrent(): ReviewPeriod? = if (isEmpty()) null else current

@JvmName("currentOrNullOf")
fun getCurrent(reviewPeriods: List<ReviewPeriod>): ReviewPeriod? = reviewPeriods.getCurrent()

fun ReviewPeriod.countFeedbackCycles(): Int {
    return this.cycles.asSequence().filter { it.isFeedback }.count()
}

val ReviewPeriod.currentCycle: Cycle
    get() {
        // The cycles are sorted by the dateTo string, so the earliest one in string order comes
        // first. first() throws when no cycle is a feedback or black-message cycle.
        return this.cycles.asSequence().filter { it.isFeedback || it.isBlackMessage }.sortedBy { it.dateTo }.first()
    }

/** As currentCycle, but null when the period has no feedback or black-message cycle. */
@JvmName("currentCycleOrNull")
fun ReviewPeriod.getCurrentCycle(): Cycle? =
    this.cycles.asSequence().filter { it.isFeedback || it.isBlackMessage }.sortedBy { it.dateTo }.firstOrNull()

@JvmName("currentCycleOrNullOf")
fun getCurrentCycle(reviewPeriod: ReviewPeriod): Cycle? = reviewPeriod.getCurrentCycle()

fun List<ReviewPeriod>.calculatePeriodNumber(): Int {
    return current.let {
        // The result is 1-based. For example, a current period at index 2 gives 3.
        this.indexOf(it) + 1
    }
}

val List<ReviewPeriod>.isFirstQuarter: Boolean
    get() {
        // current is read first, so an empty list throws here instead of returning false.
        return current == this.firstOrNull()
    }

val List<ReviewPeriod>.isLastQuarter: Boolean
    get() {
        return current == this.lastOrNull()
    }
