package app.device;

import android.app.Activity;

public interface ActivityLifecycleHook {

    boolean isActive();

    void onStart();

    void onStop();

    /**
     * Attach and detach get the Activity itself; start and stop get none.
     */
    void onActivityAttached(Activity activity);

    void onActivityDetached(Activity activity);
}
