/*
 * Creates the engine by applying the caller's settings block to a fresh EngineConfig.
 */
package app.network.engine

import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.HttpClientEngineFactory

object KtorEngineFactory: HttpClientEngineFactory<EngineConfig> {
    override fun create(block: EngineConfig.() -> Unit): HttpClientEngine = KtorHttpEngine(EngineConfig().apply(block))
}
