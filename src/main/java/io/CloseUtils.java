/*
 * Closes a Closeable after a block of work, given that block's failure or null, and returns
 * normally when there is nothing to close. A close failure is either thrown itself or attached as
 * suppressed to the given cause, and rethrow lets checked exceptions escape without a throws
 * clause.
 */
package io;

import java.io.Closeable;

import kotlin.ExceptionsKt;

public abstract class CloseUtils {

    public static final void closeFinally(Closeable closeable, final Throwable cause) {
        try {
            if (closeable != null) {
                // With no earlier failure, a failure from close propagates as the only error.
                if (cause == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (final Throwable closeFailure) {
                        // The method then returns normally, so the caller must still throw cause
                        // itself.
                        ExceptionsKt.addSuppressed(cause, closeFailure);
                    }
                }

            }
        } catch (Throwable thrown) {
            // Checked exceptions such as an IOException from close land here too and are rethrown
            // unchanged; the RuntimeException return type only satisfies the throw statement.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased to Throwable, so the cast never fails at runtime and the original checked
        // exception propagates unwrapped.
        throw (T) thrown;
    }
}
