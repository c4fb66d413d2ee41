/*
 * Holds certificate types, hash-and-sign pairs and authorities in private fields.
 */
package net.ralmero

import io.ktor.network.tls.extensions.HashAndSign

class CertificateRequest(
    private val types: ByteArray,
    private val hashAndSign: Array<HashAndSign>,
    private val authorities: Set<*>
)
