/*
 * Builds an HttpClientEngine from a configuration block passed as a Kotlin Function1.
 */
package engine;

import io.ktor.client.engine.HttpClientEngine;
import kotlin.jvm.functions.Function1;

public interface HttpClientEngineFactory {

    HttpClientEngine create(Function1 block);
}
