package base

/**
 * What a hosting activity hears from its fragments: the fragment now shown, and the actions a
 * fragment reports when it is done (for example "...otherdrivers_closed").
 */
interface FragmentListener {
    fun onFragmentAction(actionCode: String)
    fun onFragmentChanged(fragment: MileagePurchaseContract?)
}
