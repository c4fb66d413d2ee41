/*
 * Maps numeric activation result codes to named outcomes.
 */
package com.quaravik.sensor.basedata

enum class ErrorAccountAutoActivationResponse(val id:Int){
    ActivationSuccess(0),
    ErrorGeneric(1),
    ErrorIncorrectCode(3),
    ErrorExpiredCode(5);

    companion object{
        /**
         * first throws NoSuchElementException for an id with no entry, such as 2 or 4.
         */
        fun fromId(id:Int) :ErrorAccountAutoActivationResponse = entries.first { it.id == id }
    }
}
