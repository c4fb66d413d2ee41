package engine;

import kotlin.jvm.functions.Function1;

public interface HttpClientEngineFactory {

    /**
     * Each call builds an engine from the given one-argument block.
     */
    HttpEngine create(Function1 block);
}
