package engine;

import java.io.Closeable;

import pj.i0_2;
import pj.n1_2;

public abstract class ContextCloser {

    public static final void close(i0_2 context) {
        closeQuietly(context);
    }

    private static final void closeQuietly(i0_2 context) {
        // Any Throwable from close is swallowed, and a context of neither type is left alone.
        try {
            // n1_2 is tested before Closeable, so it takes priority when both match.
            if (context instanceof n1_2) {
                ((n1_2) context).close();
            } else if (context instanceof Closeable) {
                ((Closeable) context).close();
            }
        } catch (Throwable ignored) {
        }
    }
}
