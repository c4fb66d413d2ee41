/*
 * Read-only source of the environment, auth token and host strings.
 */
package com.daldevo.abstractionsutils.models

interface AppDataSource {
    val environment: String
    val authToken: String
    val host: String
}
