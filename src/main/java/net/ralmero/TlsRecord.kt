package net.ralmero

import bytes.Packet

/**
 * Defaults give a handshake record at TLS 1.2 with an empty payload.
 */
class TlsRecord(
    val type: ContentType = ContentType.Handshake,
    val version: ProtocolVersion = ProtocolVersion.TLS12,
    val packet: Packet = Packet.empty
)
