/*
 * Builds an HTTP Basic Authorization header value from a parcelable user id and password pair.
 */
package com.daldevo.abstractionsutils.models

import android.annotation.SuppressLint
import android.os.Parcelable
import android.util.Base64
import kotlinx.parcelize.Parcelize

object AuthUtil {
    @SuppressLint("ParcelCreator")
    @Parcelize
    data class Authentication(
            val userId: String,
            val password: String
    ) : Parcelable

    @JvmStatic
    fun getAuthToken(auth: Authentication): String {
        // Only the user id is lowercased; for example, "Bob" and "Pw" become "bob:Pw" before
        // Base64 encoding.
        val source = "${auth.userId.lowercase()}:${auth.password}"
        val bytes = source.toByteArray(Charsets.UTF_8)

        return "Basic ${Base64.encodeToString(bytes, Base64.NO_WRAP)}"
    }
}
