/*
 * Kinds of distracted-driving message: a call, typing, or a hands-free call.
 */
package com.quaravik.sensor.basedata

enum class DistractedDrivingMessageCategory {
    CALL,
    TYPING,
    //handsfree call
    HANDSFREE_CALL
}
