package base

/**
 * A fragment as its hosting activity keeps it (FragmentListener.onFragmentChanged).
 */
interface MileagePurchaseContract
