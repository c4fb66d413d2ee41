package com.quaravik.sensor.basedata.model

import com.quaravik.sensor.basedata.toGregorianCalendar
import java.util.GregorianCalendar

// The period containing today, or the last period when none does.
val List<ReviewPeriod>.current: ReviewPeriod
    get() {
        val now = GregorianCalendar()
        // Both bounds are inclusive. If periods overlap, the first one in list order wins.
        val currentFound = this.firstOrNull { it.dateFrom.toGregorianCalendar() <= now && it.dateTo.toGregorianCalendar() >= now }

        // last() throws NoSuchElementException on an empty list.
        return currentFound ?: this.last()
    }


fun ReviewPeriod.countFeedbackCycles(): Int {
    return this.cycles.asSequence().filter { it.isFeedback }.count()
}

val ReviewPeriod.currentCycle: Cycle
    get() {
        // Picks the earliest dateTo among feedback and black-message cycles. first() throws when
        // there are none.
        return this.cycles.asSequence().filter { it.isFeedback || it.isBlackMessage }.sortedBy { it.dateTo }.first()
    }

fun List<ReviewPeriod>.calculatePeriodNumber(): Int {
    return current.let {
        // The result is 1-based, and indexOf relies on equals.
        this.indexOf(it) + 1
    }
}

val List<ReviewPeriod>.isFirstQuarter: Boolean
    get() {
        return current == this.firstOrNull()
    }

val List<ReviewPeriod>.isLastQuarter: Boolean
    get() {
        return current == this.lastOrNull()
    }
