/*
 * Names shown for a user; the partner name may be absent.
 */
package com.daldevo.abstractionsutils.models

interface UserData {
    val displayName: String
    val partnerName: String?
}
