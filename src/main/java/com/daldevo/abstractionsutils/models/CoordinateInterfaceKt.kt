/*
 * Declares one compile-time Double constant, 100.0, at package level.
 */
package com.daldevo.abstractionsutils.models

const val NEAR_BY_MAX = 100.0
