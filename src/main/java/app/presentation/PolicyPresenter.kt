package app.presentation

/** Loads the user's policies into a PolicyView (implemented by RealmPolicyRepository). */
interface PolicyPresenter {
    fun attach(v: PolicyView, refresh: Boolean)
}
