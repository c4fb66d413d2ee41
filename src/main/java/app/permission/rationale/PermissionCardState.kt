/*
 * Carries resource ids for a permission card's title, icon, main and drop-down explanations, plus
 * whether to show an error.
 */
package app.permission.rationale

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class PermissionCardState(
    @StringRes val title: Int,
    @DrawableRes val permissionCardIcon: Int,
    @StringRes val mainExplanation: Int,
    @StringRes val dropDownExplanation: Int,
    val dropDownExplanationList: List<Int>,
    val showError: Boolean
)
