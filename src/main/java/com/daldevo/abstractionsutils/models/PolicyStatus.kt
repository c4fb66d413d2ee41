/*
 * Policy states stored by ordinal, so active is 1 and inactive is 2.
 */
package com.daldevo.abstractionsutils.models

enum class PolicyStatus {
    none,
    active,
    inactive,
    replaced
}
