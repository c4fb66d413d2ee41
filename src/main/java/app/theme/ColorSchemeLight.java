/*
 * Supplies the light scheme's colour roles by returning, for most roles, the ColorPalette getter
 * of the same name, so it keeps no state and a palette change flows straight into the matching
 * role. The exceptions drawn from the palette are input, which reuses the surface entry; menu,
 * which reuses shadow; and gradient start, which reuses highlight.
 */
package app.theme;

import androidx.compose.ui.graphics.ColorKt;

public final class ColorSchemeLight implements ColorSchemeSource {

    @Override
    public long getSurfaceColor() {
        return ColorPalette.getSurfaceColor();
    }

    @Override
    public long getSelectedColor() {
        return ColorPalette.getSelectedColor();
    }

    /**
     * This is the only role here that names its colour (Compose's white) directly instead of going
     * through ColorPalette.
     */
    @Override
    public long getOnPrimaryColor() {
        // Uses the same literal as ColorPalette's onPrimaryColor and whiteColor, so it matches
        // them until either side changes; editing the palette does not reach this role.
        return ColorKt.Color(4294967295L);
    }

    @Override
    public long getPrimaryColor() {
        return ColorPalette.getPrimaryColor();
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
        return ColorPalette.getHighlightColor();
    }

    @Override
    public long getIconColor() {
        return ColorPalette.getIconColor();
    }

    @Override
    public long getRippleColor() {
        return ColorPalette.getRippleColor();
    }

    @Override
    public long getInputColor() {
        return ColorPalette.getSurfaceColor();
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
        return ColorPalette.getAccentColor();
    }

    @Override
    public long getBackgroundColor() {
        return ColorPalette.getBackgroundColor();
    }

    @Override
    public long getToolbarColor() {
        return ColorPalette.getToolbarColor();
    }

    @Override
    public long getLinkColor() {
        return ColorPalette.getLinkColor();
    }

    @Override
    public long getShadowColor() {
        return ColorPalette.getShadowColor();
    }

    @Override
    public long getMenuColor() {
        // Shares the shadow entry with getShadowColor above.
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
        // Returns highlightColor, so this role and getHighlightColor always agree; ColorPalette's
        // own gradientStartColor plays no part in the light scheme.
        return ColorPalette.getHighlightColor();
    }

    @Override
    public long getHoverColor() {
        return ColorPalette.getHoverColor();
    }

}
