/*
 * Shows a bottom navigation bar with one tab per screen group, and removes it while the soft
 * keyboard is visible. A global layout listener on the host view reads the root window insets
 * after each layout and writes IME visibility into a remembered state. Reading that state during
 * composition makes the bar recompose whenever it flips. A tab is highlighted when the current
 * route is among its group's screens. Tapping a tab navigates to the group's name after clearing
 * the back stack down to the start destination.
 */
package app.navigation

import android.view.ViewTreeObserver
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import app.screens.ScreenGroup

@Composable
fun ApplicationBottomBar(
    route : ScreenRoute?,
    composeNavController: NavHostController,
    items: List<ScreenGroup>,
) {
    // The Android view hosting this composition; it supplies both the ViewTreeObserver and the
    // root window insets used to detect the keyboard.
    val view = LocalView.current
    // Remembered so the flag survives recomposition; it starts false, so the bar shows on the
    // first frame until a layout pass reports otherwise.
    val isKeyboardCurrentlyOpen = remember { mutableStateOf(false) }
    val viewTreeObserver = view.viewTreeObserver

    // Use DisposableEffect to handle the lifecycle of the global layout listener
    DisposableEffect(viewTreeObserver) {
        // Runs on every global layout of the view tree. If root insets are unavailable, the elvis
        // yields true and the bar is hidden.
        val listener: ViewTreeObserver.OnGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val rootInsets = ViewCompat.getRootWindowInsets(view)
            isKeyboardCurrentlyOpen.updateKeyboardOpen(rootInsets?.isVisible(WindowInsetsCompat.Type.ime()) ?: true)
        }

        viewTreeObserver.addOnGlobalLayoutListener(listener)

        // Removes the same listener instance. Because the effect is keyed on the observer, a new
        // observer detaches the old listener before attaching a fresh one.
        onDispose {
            viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
    }

    // The bar is left out of composition entirely, so it takes no layout space while the keyboard
    // is open.
    if (isKeyboardCurrentlyOpen.isKeyboardOpen().not()) {
        // Read here because MaterialTheme needs composition, while the drawBehind lambda runs
        // later in draw scope.
        val border = MaterialTheme.colorScheme.outlineVariant
        NavigationBar(
            modifier = Modifier
                .height(72.dp)
                .padding(top = 0.dp)
                .drawBehind {
                    // Draws a 4 px stroke centred at y = -1, so it spans roughly y = -3 to y = 1,
                    // forming a border just above the bar's top edge.
                    drawLine(
                        color = border,
                        start = Offset(0f, -1f),
                        end = Offset(size.width, -1f),
                        strokeWidth = 4f,
                    )
                },
            containerColor = MaterialTheme.colorScheme.surface,
        ) {
            items.forEach { group ->
                val selected = group.screens.any {
                    // A group is selected when any of its screens equals the current route value;
                    // with a null route the comparison is against null.
                    it == route?.route
                }
                NavigationBarItem(
                    selected = selected,
                    onClick = {
                        composeNavController.navigate(group.name) {
                            // Inclusive popUpTo clears the start destination too, so the back
                            // stack is reset before the tapped group is pushed.
                            popUpTo(composeNavController.graph.findStartDestination().id) {
                                inclusive = true
                            }
                            // Tapping the tab already on top does not push a second copy;
                            // restoreState reuses any state saved earlier for that destination.
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    icon = {
                        Icon(
                            painter = painterResource(group.iconRes),
                            contentDescription = null,
                            // Every tab's icon at Material's icon size: the Device tab's picture is the device screen's large one
                            modifier = Modifier.size(24.dp),
                            // The tint for the icon will be set through NavigationBarItemDefaults.colors
                        )
                    },
                    modifier = Modifier.height(80.dp),
                    label = {
                        Text(
                            text = stringResource(group.titleRes),
                            style = MaterialTheme.typography.labelMedium.copy(
                                color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                            ),
                        )
                    },
                    colors = NavigationBarItemDefaults.colors(
                        selectedIconColor = MaterialTheme.colorScheme.primary,
                        selectedTextColor = MaterialTheme.colorScheme.primary,
                        indicatorColor = MaterialTheme.colorScheme.surface,
                        unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                        unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    ),
                )
            }
        }
    }
}

/**
 * Reading value during composition subscribes the caller, which is what makes the bar react to
 * keyboard changes.
 */
private fun MutableState<Boolean>.isKeyboardOpen(): Boolean = this.value

private fun MutableState<Boolean>.setKeyboardOpen(isKeyboardOpen: Boolean) {
    this.value = isKeyboardOpen
}

/**
 * Public entry point for writing the flag; it only delegates to the private setter.
 */
fun MutableState<Boolean>.updateKeyboardOpen(isKeyboardOpen: Boolean) {
    this.setKeyboardOpen(isKeyboardOpen)
}
