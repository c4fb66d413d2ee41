/*
 * Takes LocationUpdate notifications and reports to added ChangeListener objects; start, stop and
 * clear control it.
 */
package app.journey3;

import app.journey4.LocationUpdate;

public interface StateSource {
    void notifyState(LocationUpdate statusUpdate);

    void addChangeListener(ChangeListener listener);

    void start();

    void stop();

    void clear();

}
