// Stand-in for OneSignal 4.x's OSNotificationReceivedEvent (see OSNotification.java): the received notification and
// the handler's decision whether to show it (complete with null keeps it silent).
package com.onesignal;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;
    private OSNotification completedWith;
    private boolean completed;

    public OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }

    public void complete(OSNotification notification) {
        completed = true;
        completedWith = notification;
    }

    public boolean isCompleted() {
        return completed;
    }

    public OSNotification getCompletedWith() {
        return completedWith;
    }
}
