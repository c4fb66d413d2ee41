/*
 * Completes a worker's settable result future: one helper sets it to failure and the other to
 * retry, each through a private extension, and a prefixed log tag is shared.
 */
package work.constraints

import androidx.work.ListenableWorker
import androidx.work.Logger
import androidx.work.impl.utils.futures.SettableFuture

internal val tag: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

internal fun isFirstConstraintMet(future: SettableFuture<ListenableWorker.Result>) = future.checkFirstConstraint()

internal fun isSecondConstraintMet(future: SettableFuture<ListenableWorker.Result>) =
    future.checkSecondConstraint()

private fun SettableFuture<ListenableWorker.Result>.checkFirstConstraint() =
    set(ListenableWorker.Result.failure())

/**
 * Retry asks WorkManager to run the work again later instead of ending it.
 */
private fun SettableFuture<ListenableWorker.Result>.checkSecondConstraint() =
    set(ListenableWorker.Result.retry())
