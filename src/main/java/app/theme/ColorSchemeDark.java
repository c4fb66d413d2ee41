/*
 * Maps each ColorSchemeSource colour role to a ColorPalette getter for the dark scheme and keeps
 * no state, so every call returns what the palette's static block fixed. Many roles collapse onto
 * a few palette entries: white serves surface, onPrimary and input. The gradient-end entry serves
 * selected, highlight and gradient-start. The gradient-start entry serves ripple, accent,
 * background and hover.
 */
package app.theme;

public final class ColorSchemeDark implements ColorSchemeSource {

    @Override
    public long getSurfaceColor() {
        return ColorPalette.getWhiteColor();
    }

    @Override
    public long getSelectedColor() {
        return ColorPalette.getGradientEndColor();
    }

    @Override
    public long getOnPrimaryColor() {
        return ColorPalette.getWhiteColor();
    }

    @Override
    public long getPrimaryColor() {
        // Uses the black entry rather than getPrimaryColor; both are built from the same literal,
        // so the result matches the light scheme's primary role.
        return ColorPalette.getBlackColor();
    }

    @Override
    public long getDividerColor() {
        return ColorPalette.getDividerColor();
    }

    @Override
    public long getErrorColor() {
        return ColorPalette.getErrorColor();
    }

    @Override
    public long getSecondaryTextColor() {
        return ColorPalette.getSecondaryTextColor();
    }

    @Override
    public long getHighlightColor() {
        return ColorPalette.getGradientEndColor();
    }

    @Override
    public long getIconColor() {
        return ColorPalette.getIconColor();
    }

    @Override
    public long getRippleColor() {
        return ColorPalette.getGradientStartColor();
    }

    @Override
    public long getInputColor() {
        return ColorPalette.getWhiteColor();
    }

    @Override
    public long getNavigationColor() {
        return ColorPalette.getNavigationColor();
    }

    @Override
    public long getOverlayColor() {
        return ColorPalette.getOverlayColor();
    }

    @Override
    public long getAccentColor() {
        return ColorPalette.getGradientStartColor();
    }

    @Override
    public long getBackgroundColor() {
        return ColorPalette.getGradientStartColor();
    }

    @Override
    public long getToolbarColor() {
        return ColorPalette.getToolbarColor();
    }

    @Override
    public long getLinkColor() {
        // Takes neutralColor in place of the palette's own link entry.
        return ColorPalette.getNeutralColor();
    }

    @Override
    public long getShadowColor() {
        return ColorPalette.getShadowColor();
    }

    @Override
    public long getMenuColor() {
        return ColorPalette.getShadowColor();
    }

    @Override
    public long getBorderColor() {
        return ColorPalette.getBorderColor();
    }

    @Override
    public long getTertiaryTextColor() {
        return ColorPalette.getTertiaryTextColor();
    }

    @Override
    public long getGradientStartColor() {
        // Returns the palette's gradient-end entry, not getGradientStartColor, so this role
        // matches the selected and highlight roles here.
        return ColorPalette.getGradientEndColor();
    }

    @Override
    public long getHoverColor() {
        return ColorPalette.getGradientStartColor();
    }

}
