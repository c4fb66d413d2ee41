/*
 * Streams a Ktor outgoing request body into a Java output stream. The copy method depends on the
 * content subtype, and the stream is closed afterward.
 */
package app.network.engine

import io.ktor.client.call.UnsupportedContentTypeException
import io.ktor.http.content.OutgoingContent
import io.ktor.utils.io.jvm.javaio.copyTo
import io.ktor.utils.io.writer
import java.io.OutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import xe.u_2

abstract class ContentBodyWriter {
    companion object {
        val defaultConverters = listOf(u_2.b.b(), u_2.b.c())

        /**
         * Writes the whole [content] into [output] and closes [output].
         */
        suspend fun writeBody(
            content: OutgoingContent,
            output: OutputStream,
            context: CoroutineContext
        ): Unit = output.use { stream ->
            when (content) {
                is OutgoingContent.ByteArrayContent -> stream.write(content.bytes())
                is OutgoingContent.ReadChannelContent -> content.readFrom().copyTo(stream)
                is OutgoingContent.NoContent -> {}
                is OutgoingContent.WriteChannelContent -> {
                    // Write-channel content can only push bytes, so a writer coroutine in the
                    // given context fills a channel that is read below.
                    val readChannel = GlobalScope.writer(context) {
                        content.writeTo(channel)
                    }.channel
                    // The copy suspends until the writer coroutine finishes and closes the
                    // channel.
                    readChannel.copyTo(stream)
                }
                else -> throw UnsupportedContentTypeException(content)
            }
        }
    }
}
