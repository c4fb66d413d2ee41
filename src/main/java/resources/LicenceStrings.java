/*
 * Holds string resource ids in pairs: a library's name, then the text shown as its licence. Every
 * value is an R.string id and is resolved against the current configuration, so any translated
 * string resources apply to both names and texts. The pairing exists only in the field names,
 * where the Text suffix marks the licence body of the name field just above it.
 */
package resources;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * Names and licence texts of the libraries on the licences screen.
 */
public abstract class LicenceStrings {
    /**
     * Only this first pair gives its name field a Title suffix; the other pairs use the bare
     * library name, so the name id of a pair is the field without Text, as in networkLibrary and
     * networkLibraryText.
     */
    public static final int interestLibraryTitle = R.string.interestLibraryTitle;
    public static final int interestLibraryText = R.string.interestLibraryText;
    public static final int networkLibrary = R.string.networkLibrary;
    public static final int networkLibraryText = R.string.networkLibraryText;
    public static final int eventListKotlinLibrary = R.string.eventListKotlinLibrary;
    public static final int eventListKotlinLibraryText = R.string.eventListKotlinLibraryText;
    public static final int ormLibrary = R.string.ormLibrary;
    public static final int ormLibraryText = R.string.ormLibraryText;
    public static final int imageCachingLibrary = R.string.imageCachingLibrary;
    public static final int imageCachingLibraryText = R.string.imageCachingLibraryText;
    public static final int injectLibrary = R.string.injectLibrary;
    public static final int injectLibraryText = R.string.injectLibraryText;
    /**
     * injectLibrary, injectKotlinLibrary and injectAndroidLibrary are three separate pairs, each
     * with its own name id and text id.
     */
    public static final int injectKotlinLibrary = R.string.injectKotlinLibrary;
    public static final int injectKotlinLibraryText = R.string.injectKotlinLibraryText;
    public static final int injectAndroidLibrary = R.string.injectAndroidLibrary;
    public static final int injectAndroidLibraryText = R.string.injectAndroidLibraryText;
    public static final int coroutinesLibrary = R.string.coroutinesLibrary;
    public static final int coroutinesLibraryText = R.string.coroutinesLibraryText;
    public static final int mapsLibrary = R.string.mapsLibrary;
    public static final int mapsLibraryText = R.string.mapsLibraryText;
    public static final int timeLibrary = R.string.timeLibrary;
    public static final int timeLibraryText = R.string.timeLibraryText;
    public static final int appCompatLibrary = R.string.appCompatLibrary;
    public static final int appCompatLibraryText = R.string.appCompatLibraryText;
    public static final int recyclerViewLibrary = R.string.recyclerViewLibrary;
    public static final int recyclerViewLibraryText = R.string.recyclerViewLibraryText;
    /**
     * Fourteen pairs in all, 28 ids, each pair listing the name before the text.
     */
    public static final int gsonLibrary = R.string.gsonLibrary;
    public static final int gsonLibraryText = R.string.gsonLibraryText;
}
