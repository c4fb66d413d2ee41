package discount.ui

/**
 * The direction of the price change in the current review period.
 */
enum class DiscountChange {
    NoChange,
    Increase,
    Decrease
}
