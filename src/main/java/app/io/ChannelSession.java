/*
 * Combines closing, disposal, channel opening and wrapping in one coroutine scope.
 */
package app.io;

import kotlinx.coroutines.CoroutineScope;

public interface ChannelSession extends ManagedChannel, ChannelFactory, ChannelWrapper, CoroutineScope {
}
