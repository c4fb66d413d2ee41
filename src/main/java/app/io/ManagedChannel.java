/*
 * A channel resource closable as Closeable and disposable as DisposableHandle.
 */
package app.io;

import java.io.Closeable;

import kotlinx.coroutines.DisposableHandle;

public interface ManagedChannel extends Closeable, DisposableHandle {
    @Override
    void dispose();
}
