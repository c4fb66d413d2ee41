// Stand-in for Google Play services' ActivityRecognitionClient (play-services-location). Play services can't run
// here: the client keeps the PendingIntents the app registers for transitions, and a run hands detected
// transitions to them with deliverTransitions, as Play services would; the same for sampled activities
// (requestActivityUpdates, deliverActivities).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;

public class ActivityRecognitionClient {
    private static final List<PendingIntent> transitionReceivers = new ArrayList<>();
    private static final List<PendingIntent> activityReceivers = new ArrayList<>();
    private final Context context;

    ActivityRecognitionClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent) {
        synchronized (transitionReceivers) {
            transitionReceivers.remove(pendingIntent);
            transitionReceivers.add(pendingIntent);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityTransitionUpdates(PendingIntent pendingIntent) {
        synchronized (transitionReceivers) {
            transitionReceivers.remove(pendingIntent);
        }
        return Tasks.forResult(null);
    }

    /** Sends the detected transitions to every PendingIntent registered for them; returns how many were told. */
    public static int deliverTransitions(Context context, ActivityTransitionResult result) {
        List<PendingIntent> receivers;
        synchronized (transitionReceivers) {
            receivers = new ArrayList<>(transitionReceivers);
        }
        for (PendingIntent receiver : receivers) {
            try {
                receiver.send(context, 0, new Intent().putExtra(ActivityTransitionResult.EXTRA, result));
            } catch (PendingIntent.CanceledException e) {
                synchronized (transitionReceivers) {
                    transitionReceivers.remove(receiver);
                }
            }
        }
        return receivers.size();
    }

    public Task<Void> requestActivityUpdates(long detectionIntervalMillis, PendingIntent pendingIntent) {
        synchronized (activityReceivers) {
            activityReceivers.remove(pendingIntent);
            activityReceivers.add(pendingIntent);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent pendingIntent) {
        synchronized (activityReceivers) {
            activityReceivers.remove(pendingIntent);
        }
        return Tasks.forResult(null);
    }

    /** Sends the sampled activities to every PendingIntent registered for them; returns how many were told. */
    public static int deliverActivities(Context context, ActivityRecognitionResult result) {
        List<PendingIntent> receivers;
        synchronized (activityReceivers) {
            receivers = new ArrayList<>(activityReceivers);
        }
        for (PendingIntent receiver : receivers) {
            try {
                receiver.send(context, 0, new Intent().putExtra(ActivityRecognitionResult.EXTRA, result));
            } catch (PendingIntent.CanceledException e) {
                synchronized (activityReceivers) {
                    activityReceivers.remove(receiver);
                }
            }
        }
        return receivers.size();
    }
}
