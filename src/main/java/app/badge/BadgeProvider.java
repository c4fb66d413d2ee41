/*
 * Declares a badge source that lists its supported components and sets a numeric badge count on
 * one component.
 */
package app.badge;

import android.content.ComponentName;
import android.content.Context;

import com.onesignal.shortcutbadger.ShortcutBadgeException;

import java.util.List;

public interface BadgeProvider {
    List getComponents();

    void setBadgeCount(final Context context, final ComponentName component, final int count) throws ShortcutBadgeException;
}
