/*
 * This makes an element clickable and sets its selected semantics from a flag. The result is
 * wrapped in inspectable so layout inspector tools see every argument.
 */
package semantics

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.platform.inspectable
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics

internal fun Modifier.mergeSemantics(
    mergeDescendant:Boolean,
    interactionSource: MutableInteractionSource,
    indication: Indication?,
    enabled: Boolean,
    role: Role?,
    onClick: () -> Unit
): Modifier = inspectable(
    inspectorInfo = debugInspectorInfo {
        // All six arguments appear under this name only in debug inspector info. They do not
        // affect behaviour.
        name = "mergeSemantics"
        properties["mergeDescendant"] = mergeDescendant
        properties["interactionSource"] = interactionSource
        properties["indication"] = indication
        properties["enabled"] = enabled
        properties["role"] = role
        properties["onClick"] = onClick
    }
) {
    // The clickable chain starts from a fresh Modifier, and inspectable attaches it to the
    // receiver.
    Modifier.clickable(
        interactionSource = interactionSource,
        indication = indication,
        enabled = enabled,
        role = role,
        onClick = onClick
    ).semantics {
        // When mergeDescendant is true, accessibility services report the element as selected.
        selected = mergeDescendant
    }
}
