/*
 * Builds SelectorManagerImpl instances from a selector and newly created connection options.
 * withNoDelay goes through Configurable.configure, which works on a copy of the options. It turns
 * on no-delay only for TCP options and stores the copy back.
 */
package app.io

import selector.Selector

abstract class NetFactory {
    companion object {
        @JvmStatic
        fun create(selector: Selector): SelectorManagerImpl = SelectorManagerImpl(selector, ConnectionOptions.create())

        // Turns on no-delay for TCP options; other option kinds are left unchanged.
        @JvmStatic
        fun Configurable.withNoDelay(): Configurable = this.configure(NoDelayConfigurer::configure)

        private object NoDelayConfigurer {
            fun configure(options: ConnectionOptions) {
                if (options is ConnectionOptions.TcpOptions) {
                    options.setNoDelay(true)
                }
            }
        }
    }
}
