/*
 * Reports two independent flags: whether something is available and whether it is enabled.
 */
package app.device;

public interface Availability {

    boolean isAvailable();

    boolean isEnabled();
}
