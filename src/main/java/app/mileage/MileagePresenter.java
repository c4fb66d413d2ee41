package app.mileage;

import java.util.Locale;

/**
 * Formats and parses mileage text for an attached display listener.
 */
public interface MileagePresenter {
    void initialize();

    void attach(final MileageDisplayListener view, boolean limitMileageSelectionToAllowedRange);

    String formatMileage(String input, Locale locale);

    String parseMileage(String formattedMileage);
}
