/*
 * Receives a ready QuoteView together with the hide_cancel flag.
 */
package app.mileage;

public interface QuoteCallback {
    void onQuoteReady(QuoteView currentView, boolean hide_cancel);
}
