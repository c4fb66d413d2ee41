/*
 * Single-method interface that maps two boolean flags to an ActivationToggle.
 */
package login.ui;

public interface ActivationToggle {
    ActivationToggle withOptions(boolean enabled, boolean showAlert);
}
