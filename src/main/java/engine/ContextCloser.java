/*
 * Closes a coroutine dispatcher if it is an ExecutorCoroutineDispatcher or a Closeable, and does
 * nothing for any other dispatcher.
 */
package engine;

import java.io.Closeable;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;

public abstract class ContextCloser {

    public static final void close(CoroutineDispatcher context) {
        closeQuietly(context);
    }

    private static final void closeQuietly(CoroutineDispatcher context) {
        // Catching Throwable means any failure while closing, Errors included, is swallowed and
        // never reaches the caller.
        try {
            // ExecutorCoroutineDispatcher is tested before Closeable, so it takes priority when both match.
            if (context instanceof ExecutorCoroutineDispatcher) {
                ((ExecutorCoroutineDispatcher) context).close();
            } else if (context instanceof Closeable) {
                ((Closeable) context).close();
            }
        } catch (Throwable ignored) {
        }
    }
}
