/*
 * This adds semantics that mark the element as a selectable group, with nothing else.
 */
package semantics

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.selectableGroup
import androidx.compose.ui.semantics.semantics

fun Modifier.clearSemantics(): Modifier = semantics {
    selectableGroup()
}
