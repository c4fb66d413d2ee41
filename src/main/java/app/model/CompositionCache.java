/*
 * Shares Lottie compositions keyed by string through the static instance. It keeps at most 20
 * entries and evicts the least recently used beyond that. A null key is never used: get returns
 * null and put does nothing.
 */
package app.model;

import androidx.collection.LruCache;

import com.airbnb.lottie.LottieComposition;

public class CompositionCache {
    private static final CompositionCache instance = new CompositionCache();
    private final LruCache cache;

    CompositionCache() {
        cache = new LruCache(20);
    }

    public static CompositionCache getInstance() {
        return instance;
    }

    public LottieComposition getComposition(String cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        return (LottieComposition) cache.get(cacheKey);
    }

    public void putComposition(String cacheKey, LottieComposition composition) {
        if (cacheKey == null) {
            return;
        }
        cache.put(cacheKey, composition);
    }

}
