/*
 * Maps the text origin of a chat to one of these values.
 */
package com.quaravik.sensor.basedata

enum class ChatOrigin(val origin:String){
    MILEAGE_QUOTE("mileageQuote"),
    MILEAGE_NO_QUOTE("mileageNoQuote"),
    UNKNOWN("unknown");


    companion object {
        /**
         * Matching is exact and case-sensitive, so text such as "MileageQuote" falls through to
         * UNKNOWN and never throws.
         */
        fun getChatOrigin(origin:String):ChatOrigin = when(origin){
            MILEAGE_QUOTE.origin -> MILEAGE_QUOTE
            MILEAGE_NO_QUOTE.origin -> MILEAGE_NO_QUOTE
            else -> UNKNOWN
        }
    }
}
