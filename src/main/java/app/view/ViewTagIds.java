package app.view;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * Tag keys that views keep their listeners and flag under.
 */
public abstract class ViewTagIds {
    public static final int LISTENERS = R.id.viewTagListeners;
    public static final int FLAG = R.id.viewTagFlag;
}
