/*
 * Exposes two drawable resource ids from the generated R.drawable class as static int constants of
 * an abstract holder.
 */
package app.drawables;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * Images of the forgot-password confirmation.
 */
public abstract class GeneratedResources {
    public static final int beacon_info_icon = R.drawable.beacon_info_icon;
    public static final int confirmation_image = R.drawable.confirmation_image;
}
