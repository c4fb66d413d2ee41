/*
 * Four singleton effects that carry no data, so a handler tells them apart only by type.
 */
package app.account

sealed class ProfileEffect {

        object Dismissed: ProfileEffect()
        object Confirmed: ProfileEffect()
        object Cancelled: ProfileEffect()
        object Navigated: ProfileEffect()
}
