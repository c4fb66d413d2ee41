package app.journey4;

import app.sensorlog.WaypointColumns;
import com.daldevo.abstractionsutils.models.Waypoint;

/**
 * One GPS fix as the recorder sees it: the waypoint, its distance from the previous fix and its CSV row.
 */
public interface LocationUpdate {

    WaypointColumns toLocationRecord();

    float getDistance();

    Waypoint getWaypoint();

    String getDescription();
}
