/*
 * Operations on one ReminderNotifier: send it now, send it now or later, cancel it, or handle a
 * user tap on it.
 */
package app.device;

import com.daldevo.abstractionsutils.utils.ReminderNotifier;

public interface NotificationSender {

    void sendNowOrLater(ReminderNotifier notification);

    void userTappedOn(ReminderNotifier notification);
    void sendNow(ReminderNotifier notification);

    void cancelNotification(ReminderNotifier notification);
}
