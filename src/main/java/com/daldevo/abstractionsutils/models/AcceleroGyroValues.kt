/*
 * Holds one immutable x, y, z float triple, with data-class equality and copy.
 */
package com.daldevo.abstractionsutils.models

data class AcceleroGyroValues(val x_axis: Float, val y_axis: Float, val z_axis: Float)
