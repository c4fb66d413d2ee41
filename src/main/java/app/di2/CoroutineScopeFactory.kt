package app.di2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.koin.dsl.module

internal val CoroutineScopeFactory = module {
    // Each injection gets a new scope. SupervisorJob stops one failure from cancelling sibling
    // coroutines.
    factory { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
}
