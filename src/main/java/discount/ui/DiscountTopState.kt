/*
 * Bundles the text, colours and status that describe a total discount change for display.
 */
package discount.ui

import androidx.compose.ui.graphics.Color

/**
 * Unlike DiscountQuarter, every field here is non-null, so each value must be supplied when the
 * state is built.
 */
data class DiscountTopState(val totalChange: String,
                            val totalChangeCurrencySymbol: String,
                            val totalChangeInformationTitle: String,

                            val maximumIncreaseText: String,
                            val maximumDecreaseText: String,

                            val maximumIncreaseColour: Color,
                            val maximumDecreaseColour: Color,

                            val discountStatus: DiscountChange,

                            val hideChange: Boolean)
