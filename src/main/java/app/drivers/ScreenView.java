/*
 * Declares the screen a driver controls: loading, error, empty and content states, item list
 * display and updates, selection, and navigation.
 */
package app.drivers;

import io.reactivex.Observable;

import java.util.List;

public interface ScreenView {
    void showLoading();

    void hideLoading();

    void showError();

    void showEmpty();

    void setEnabled(final boolean isVisible);

    /**
     * Returns a raw Observable, so the type of emitted events is not fixed here.
     */
    Observable observeEvents();

    void clearSelection();

    void refresh();

    void onBack();

    void showContent();

    void showItems(final List items);

    void updateItems(List items);

    void dismiss();
}
