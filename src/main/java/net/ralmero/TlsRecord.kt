/*
 * Holds one TLS record's type, version and payload packet.
 */
package net.ralmero

import io.ktor.network.tls.TLSRecordType
import io.ktor.network.tls.TLSVersion
import io.ktor.utils.io.core.ByteReadPacket

/**
 * The defaults give an empty TLS 1.2 handshake record.
 */
class TlsRecord(
    val type: TLSRecordType = TLSRecordType.Handshake,
    val version: TLSVersion = TLSVersion.TLS12,
    val packet: ByteReadPacket = ByteReadPacket.Empty
)
