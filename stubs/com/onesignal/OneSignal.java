// Stand-in for OneSignal 4.x's OneSignal entry point (see OSNotification.java), with the members the app calls.
// A run hands a received push to the app as OneSignal would: receiveNotification instantiates the extension the
// manifest names under "com.onesignal.NotificationServiceExtension" and calls it with the notification.
package com.onesignal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class OneSignal {

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent notificationReceivedEvent);
    }

    /** Delivers a received push to the app's notification service extension; returns the event it handled. */
    public static OSNotificationReceivedEvent receiveNotification(Context context, OSNotification notification) throws Exception {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String extension = info.metaData == null ? null : info.metaData.getString("com.onesignal.NotificationServiceExtension");
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(notification);
        if (extension != null) {
            OSRemoteNotificationReceivedHandler handler = (OSRemoteNotificationReceivedHandler)
                    Class.forName(extension).getDeclaredConstructor().newInstance();
            handler.remoteNotificationReceived(context, event);
        }
        return event;
    }
}
