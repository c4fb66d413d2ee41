package walkthrough

/**
 * Which walkthrough pages the user gets, in order (implemented by WalkthroughFeatures).
 */
interface WalkthroughFeaturesProvider {
    fun getAvailableFeatures(): List<WalkthroughFeature>
}
