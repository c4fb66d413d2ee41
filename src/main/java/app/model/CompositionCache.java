package app.model;

import cache.BoundedCache;

import com.airbnb.lottie.j_2;

/**
 * Process-wide cache of at most 20 compositions, keyed by string.
 */
public class CompositionCache {
    private static final CompositionCache instance = new CompositionCache();
    private final BoundedCache cache;

    CompositionCache() {
        cache = new BoundedCache(20);
    }

    public static CompositionCache getInstance() {
        return instance;
    }

    /**
     * A null key returns null here and is ignored by putComposition, so it never reaches the
     * cache.
     */
    public j_2 getComposition(String cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        return (j_2) cache.get(cacheKey);
    }

    public void putComposition(String cacheKey, j_2 composition) {
        if (cacheKey == null) {
            return;
        }
        cache.put(cacheKey, composition);
    }

}
