package app.journey3;

/**
 * Registers and unregisters StateSource instances. Both methods take the same type.
 */
public interface ChangeListener {
    void addListener(StateSource listener);
    void removeListener(StateSource listener);
}
