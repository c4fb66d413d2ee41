/*
 * Abstract proxy settings read through getters, where useProxy starts false, proxy starts null and
 * the constructor sets maxAttempts to 4.
 */
package engine;

import java.net.Proxy;

public abstract class ProxyConfig {

    private boolean useProxy;
    private Proxy proxy;
    private int maxAttempts;

    public ProxyConfig() {
        super();
        maxAttempts = 4;
    }

    public final boolean isUseProxy() {
        return useProxy;
    }

    public final Proxy getProxy() {
        return proxy;
    }

    public final int getMaxAttempts() {
        return maxAttempts;
    }
}
