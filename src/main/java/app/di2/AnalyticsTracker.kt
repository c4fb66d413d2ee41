package app.di2

import android.content.Context
import com.daldevo.abstractionsutils.utils.MixpanelEventTracker
import com.mixpanel.android.mpmetrics.MixpanelAPI

/**
 * The Mixpanel tracker for this context, on when the brand enables tracking. The project token is
 * a placeholder, like the OneSignal app id.
 */
fun Context.analyticsTracker(): MixpanelEventTracker =
    MixpanelEventTracker(MixpanelAPI.getInstance(this, "YOUR_MIXPANEL_TOKEN", false), feedbackHelper().isEnabled())
