/*
 * Two static fields hold the dialog style and theme resource ids from R.
 */
package app.styles;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * Styles of the dialog fragments.
 */
public abstract class StyleResourceIds {
    public static final int dialogStyle = R.style.DialogStyle;
    public static final int dialogTheme = R.style.DialogTheme;
}
