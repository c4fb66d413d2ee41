/*
 * Answers whether a service, identified by its platform class object, is currently running.
 */
package app.device;

public interface ServiceRunningCheck {

    boolean isServiceRunning(Class servicePlatformClass);
}
