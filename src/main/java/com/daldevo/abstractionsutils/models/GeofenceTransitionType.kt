/*
 * Lists geofence transitions with integer codes and finds a transition by its code.
 */
package com.daldevo.abstractionsutils.models

enum class GeofenceTransitionType(val value: Int) {
    GEOFENCE_TRANSITION_ENTER(1),
    GEOFENCE_TRANSITION_EXIT(2),
    GEOFENCE_TRANSITION_DWELL(4),
    GEOFENCE_NEVER_EXPIRE(-1);

    companion object {
        fun fromInt(value: Int): GeofenceTransitionType {
            // first throws NoSuchElementException for a code with no constant, for example 3.
            return values().first { it.value == value }
        }
    }
}
