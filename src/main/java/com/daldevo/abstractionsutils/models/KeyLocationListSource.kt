/*
 * Supplies the coordinates of key points as a plain list.
 */
package com.daldevo.abstractionsutils.models

interface KeyLocationListSource {
    fun getKeyPoints(): List<CoordinateInterface>
}
