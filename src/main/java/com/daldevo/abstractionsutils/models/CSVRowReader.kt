/*
 * Turns one CSV text row into a CSVObject; by default it returns null, so implementers override
 * parseRow.
 */
package com.daldevo.abstractionsutils.models

interface CSVRowReader {
    fun parseRow(row: String): CSVObject? {
        return null
    }
}
