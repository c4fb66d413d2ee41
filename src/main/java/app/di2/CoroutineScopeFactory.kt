/*
 * Gives Koin a CoroutineScope on Dispatchers.Default. The SupervisorJob stops one failed child
 * coroutine from cancelling its siblings or the scope.
 */
package app.di2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.core.definition.Definition

internal val CoroutineScopeFactory: Definition<CoroutineScope> = {
    CoroutineScope(SupervisorJob() + Dispatchers.Default)
}
