// Stand-in for Google Play services' ActivityRecognitionResult (play-services-location): the sampled activities a
// broadcast to the PendingIntent registered with requestActivityUpdates carries, as an intent extra.
package com.google.android.gms.location;

import android.content.Intent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityRecognitionResult implements Serializable {
    static final String EXTRA = "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

    private final ArrayList<DetectedActivity> probableActivities;

    public ActivityRecognitionResult(List<DetectedActivity> probableActivities) {
        this.probableActivities = new ArrayList<>(probableActivities);
    }

    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }

    public static ActivityRecognitionResult extractResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA) ? (ActivityRecognitionResult) intent.getSerializableExtra(EXTRA) : null;
    }
}
