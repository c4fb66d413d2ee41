/*
 * Callbacks for start, visible messages and screen state changes.
 */
package app.drivers;

public interface ViewListener {
    void onStarted();

    void onMessage(final String message, boolean isVisible);

    void onStateChanged(ScreenView screen, boolean isVisible);
}
