/*
 * Holds the optional navigation callbacks for the settings rows.
 */
package app.more.nav

data class NavigationLinks(
    val demo: (() -> Unit)?,
    val licenses: (() -> Unit)?,
    val beacon: (() -> Unit)?,
    val colours: (() -> Unit)?,
)
