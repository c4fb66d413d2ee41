package resources;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * Layouts of the hand-written view bindings.
 */
public abstract class Layouts {
    public static final int screen = R.layout.screen;
}
