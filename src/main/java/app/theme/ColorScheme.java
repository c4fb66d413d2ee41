package app.theme;

/**
 * The colours of one partner's scheme, as Compose colour values (packed longs) read from
 * ColorPalette.
 */
public interface ColorScheme {
    long getSurfaceColor();
    long getSelectedColor();
    long getOnPrimaryColor();
    long getPrimaryColor();
    long getDividerColor();
    long getErrorColor();
    long getSecondaryTextColor();
    long getHighlightColor();
    long getIconColor();
    long getRippleColor();
    long getInputColor();
    long getNavigationColor();
    long getOverlayColor();
    long getAccentColor();
    long getBackgroundColor();
    long getToolbarColor();
    long getLinkColor();
    long getShadowColor();
    long getMenuColor();
    long getBorderColor();
    long getTertiaryTextColor();
    long getGradientStartColor();
    long getHoverColor();
}
