package app.savedstate;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * Tag key a view keeps its saved-state registry owner under.
 */
public abstract class SavedStateTagIds {
    public static final int ownerTag = R.id.viewTagSavedStateOwner;
}
