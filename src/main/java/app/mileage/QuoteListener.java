/*
 * Notified with a MileageView when a quote changes, and on dismissal.
 */
package app.mileage;

public interface QuoteListener {
    void onQuoteChanged(MileageView view, boolean usage_updated);

    void onDismiss();
}
