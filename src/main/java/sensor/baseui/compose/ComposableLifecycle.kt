package sensor.baseui.compose

import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

@Composable
fun ComposableLifecycle(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    onEvent: (LifecycleOwner, Lifecycle.Event) -> Unit
) {
    // The observer calls the latest onEvent, so a recomposition with a new lambda is not missed
    val currentOnEvent by rememberUpdatedState(onEvent)
    // Используем DisposableEffect для регистрации наблюдателя
    DisposableEffect(lifecycleOwner) {
        // Keyed on lifecycleOwner: a new owner detaches this observer and attaches a fresh one,
        // which first receives events up to the owner's current state.
        val observer = LifecycleEventObserver { source, event ->
            currentOnEvent(source, event)
        }

        // Добавляем наблюдатель к жизненному циклу
        lifecycleOwner.lifecycle.addObserver(observer)

        // Удаляем наблюдатель при освобождении
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
