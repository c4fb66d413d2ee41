/*
 * Creates one SurfaceState when the class loads and returns that same instance on every call, so
 * all callers share it.
 */
package maps;

/**
 * Holds the default [SurfaceState].
 */
public abstract class DefaultLayoutState {
    private static final SurfaceState DEFAULT_STATE;

    static {
        DEFAULT_STATE = new SurfaceState(false, false, false, false, null, null, null, 0.0f, 0.0f, 511, null);
    }

    public static final SurfaceState getDefaultState() {
        return DEFAULT_STATE;
    }
}
