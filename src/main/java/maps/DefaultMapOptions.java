/*
 * Builds one MapUiState when the class loads and hands back that same instance on every call, so
 * all callers share it.
 */
package maps;

/**
 * Holds the default map UI settings.
 */
public abstract class DefaultMapOptions {
    private static final MapUiState DEFAULT_OPTIONS;

    static {
        DEFAULT_OPTIONS = new MapUiState(false, false, false, false, false, false, false, false, false, false, 1023, null);
    }

    public static final MapUiState getDefaultOptions() {
        return DEFAULT_OPTIONS;
    }
}
