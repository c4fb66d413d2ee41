package res;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * Attributes of the custom button: its default style and its loading drawable state.
 */
public abstract class StyleAttrIds {
    public static final int buttonStyle = R.attr.buttonStyle;
    public static final int stateLoading = R.attr.stateLoading;
}
