// Stand-in for OneSignal 4.x's OneSignal entry point (see OSNotification.java), with the members the app calls:
// initWithContext, setAppId, setNotificationOpenedHandler, sendTag and deleteTag (the tags are kept as OneSignal's
// server would keep them for this device: sentTags()) (a run opens a notification with openNotification). A run
// hands a received push to the app as OneSignal would: receiveNotification instantiates the extension the
// manifest names under "com.onesignal.NotificationServiceExtension" and calls it with the notification.
package com.onesignal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class OneSignal {

    private static Context appContext;
    private static String appId;
    private static OSNotificationOpenedHandler openedHandler;
    private static final Map<String, String> tags = Collections.synchronizedMap(new LinkedHashMap<>());

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String newAppId) {
        appId = newAppId;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    /** Hands a notification the user tapped to the opened handler the app set, as OneSignal would. */
    public static boolean openNotification(OSNotification notification) {
        if (openedHandler == null) return false;
        openedHandler.notificationOpened(new OSNotificationOpenedResult(notification));
        return true;
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static void deleteTag(String key) {
        tags.remove(key);
    }

    /** The tags this device holds now, as OneSignal's server would have them. */
    public static Map<String, String> sentTags() {
        return new LinkedHashMap<>(tags);
    }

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
