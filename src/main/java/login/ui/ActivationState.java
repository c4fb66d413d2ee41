/*
 * Lists six activation states; entries wraps values() once when the enum initialises.
 */
package login.ui;

public enum ActivationState {
    PRE_ACTIVATION,
    ACTIVATION_CODE,
    ACTIVATING,
    COMPLETE,
    NO_MATCH,
    DNC;

    private static final kotlin.enums.EnumEntries<?> entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
