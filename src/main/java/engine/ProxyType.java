/*
 * Three proxy kinds, SOCKS, HTTP and UNKNOWN, in that ordinal order.
 */
package engine;

public enum ProxyType {

    SOCKS,
    HTTP,
    UNKNOWN
}
