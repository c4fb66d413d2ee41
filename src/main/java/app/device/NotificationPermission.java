package app.device;

import android.content.Context;
import android.content.Intent;

import io.reactivex.subjects.BehaviorSubject;

import org.json.JSONObject;

public interface NotificationPermission {

    NotificationType getIdentifier();

    String getTitleText(Context context);

    String getBodyText(Context context);

    boolean isPermissionOn();

    void setPermissionOn(boolean permissionOn);

    /**
     * A BehaviorSubject replays its latest status to each new subscriber, so late observers still
     * get the current value.
     */
    BehaviorSubject getPermissionStatusObservable();

    Intent getNotificationIntent(RestartIntentFactory intentFactory);

    JSONObject getAnalyticsEventParameters();
}
