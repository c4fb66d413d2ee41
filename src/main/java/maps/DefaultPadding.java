package maps;

import androidx.compose.foundation.layout.o_2;

import layout.Padding;

/**
 * A default padding object built from zero values.
 */
public abstract class DefaultPadding {
    private static final Padding DEFAULT_PADDING;

    static {
        Padding c = o_2.c(0.0f, 0.0f, 3, null);
        DEFAULT_PADDING = c;
    }

    /**
     * Created once at class load; every caller gets this same Padding instance.
     */
    public static final Padding getDefaultPadding() {
        return DEFAULT_PADDING;
    }
}
