/*
 * Declares what a mileage entry screen must offer. It shows mileage at a position, previous and
 * recommended mileage, quotes, messages and a loading state. It answers queries on visibility,
 * enablement and a check box, and exposes streams of input and clicks for a caller to subscribe
 * to.
 */
package app.mileage;

import com.quaravik.sensor.basedata.model.MileageDisplay;

import io.reactivex.Observable;

/**
 * Display contract for mileage entry. observeInput and observeClicks emit untyped items.
 */
public interface MileageView {
    void showMileageAt(int position, MileageDisplay mileage);

    void showQuote(String header, String quote, String action);

    void dismiss();

    void clear();

    boolean isVisible();

    void reset();

    void showLoading();

    void hideLoading();

    void finish();

    boolean isEnabled();

    void showMessage(String message);

    void showPreviousMileage(MileageDisplay previousMileage);

    Observable<Object> observeInput();

    Observable<Object> observeClicks();

    void showRecommendedMileage(int milechart);

    void showMileage(MileageDisplay mileage);

    void setEnteredMileage(int mileage);

    boolean isCheckBoxChecked();

    void onOriginClicked();
}
