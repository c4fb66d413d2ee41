package app.journey4;

import com.daldevo.abstractionsutils.models.JourneyObject;

/**
 * The active journey's state kept between service restarts (start and pause time, distance, fix counts,
 * wake trigger, battery level, beacon auto-stop values).
 */
public interface JourneyVariables {

    long getBeaconAutoStopDuration();

    void setBeaconAutoStopDuration(long duration);

    float getDistanceAtLastBeaconCheck();

    void setDistanceAtLastBeaconCheck(float distance);

    boolean resetInvalidLocationCount();

    String getJourneyName();

    boolean setJourneyName(String journeyName);

    String getJourneyStartTime();

    boolean setJourneyStartTime(String journeyStartTime);

    String getJourneyPauseTime();

    void setJourneyPauseTime(String journeyPauseTime);

    float getActiveJourneyDistance();

    void setActiveJourneyDistance(float distance);

    boolean addDistance(float distance);

    int getValidLocationCount();

    void incrementValidLocationCount();

    boolean resetValidLocationCount();

    String getWakeTrigger();

    boolean saveWakeTrigger(JourneyObject.WakeTrigger wakeTrigger);

    boolean isJourneyStartTimeRecent();

    int getBatteryLevel();

    boolean saveBatteryLevel(int batteryLevel);

    int getInvalidLocationCount();

    void incrementInvalidLocationCount();

    String serializeJourney(JourneyObject journeyObject);
}
