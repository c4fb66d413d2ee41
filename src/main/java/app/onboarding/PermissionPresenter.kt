package app.onboarding

import org.json.JSONObject

/** Presents the permission state to a PermissionView (implemented by OnboardingPresenter). */
interface PermissionPresenter {
    fun detach()
    fun toJson(): JSONObject
    fun attach(v: PermissionView, isPermissionsChanged: Boolean)
}
