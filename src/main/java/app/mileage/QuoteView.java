/*
 * Quote display that shows, hides, reports messages and streams selections.
 */
package app.mileage;

import io.reactivex.Observable;

public interface QuoteView {
    void showMessage(String errorMessage);

    void hide();

    Observable observeSelections();

    void show();
}
