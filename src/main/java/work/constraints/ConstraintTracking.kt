package work.constraints

import androidx.work.c_2
import androidx.work.impl.utils.futures.SettableFuture
import work.Logger

internal val tag: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

internal fun isFirstConstraintMet(future: SettableFuture<c_2.a_2>) = future.checkFirstConstraint()

internal fun isSecondConstraintMet(future: SettableFuture<c_2.a_2>) =
    future.checkSecondConstraint()

/**
 * SettableFuture keeps only the first set. Later calls return false and leave the result
 * unchanged.
 */
private fun SettableFuture<c_2.a_2>.checkFirstConstraint() =
    set(c_2.a_2.a())

private fun SettableFuture<c_2.a_2>.checkSecondConstraint() =
    set(c_2.a_2.b())
