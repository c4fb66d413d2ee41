/*
 * Marker interface with no members, used as the result type of CSVRowReader.
 */
package com.daldevo.abstractionsutils.models

interface CSVObject
