package app.mileage;

import java.util.Locale;

/**
 * Loads the mileage for an attached display listener, and gives the policy end date and its
 * formatted text.
 */
public interface MileagePresenter {
    void detach();

    void attach(final MileageDisplayListener view, boolean reattach);

    String formatDate(String dateString, Locale locale);

    String getPolicyEndDate(String policyNumber);
}
