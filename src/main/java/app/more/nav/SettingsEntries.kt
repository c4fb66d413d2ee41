/*
 * defaultEntries builds the More tab's rows as SettingsEntry values, each naming its icon, title,
 * category and analytics screen. A row opens a link when it carries a link string (linkResId),
 * usually with the LinkEvent tracked for it, or navigates when it carries a SettingsItem. No row
 * here sets a description.
 */
package app.more.nav

import com.daldevo.abstractionsutils.utils.AnalyticsService.LinkEvent
import com.daldevo.abstractionsutils.utils.AnalyticsService.Screen

/**
 * The rows of the More tab, in display order: help links and screens first, then the legal texts
 * and the store review.
 */
object SettingsEntries {

    /**
     * Each call builds a new list of ten rows: six Information, three Legal and one Misc. Contact
     * us and WhatsApp share the InfoHelpContact screen. The licences row pairs navigation with a
     * link event but has no link string, while the walkthrough and beacon rows have no link event.
     */
    fun defaultEntries(): List<SettingsEntry> = listOf(
        SettingsEntry(R.drawable.ic_information, R.string.moreFaqsTitle, SettingsCategory.Information, Screen.InfoHelpFAQs,
            linkResId = R.string.moreFaqsUrl, linkEvent = LinkEvent.LinkMoreFAQs),
        SettingsEntry(R.drawable.phone_in_talk_24px, R.string.moreContactUsTitle, SettingsCategory.Information, Screen.InfoHelpContact,
            linkResId = R.string.moreContactUsUrl, linkEvent = LinkEvent.LinkMoreContactUs),
        SettingsEntry(R.drawable.warning_24px, R.string.moreCrashHelpTitle, SettingsCategory.Information, Screen.InfoHelpCrash,
            linkResId = R.string.moreCrashHelpUrl, linkEvent = LinkEvent.LinkMoreCrashHelp),
        SettingsEntry(R.drawable.phone_android_24px, R.string.moreWhatsAppTitle, SettingsCategory.Information, Screen.InfoHelpContact,
            linkResId = R.string.moreWhatsAppUrl, linkEvent = LinkEvent.LinkMoreWhatsApp),
        SettingsEntry(R.drawable.ic_info, R.string.moreWalkthroughTitle, SettingsCategory.Information, Screen.InfoHelpDemo,
            navigation = SettingsItem.DEMO),
        SettingsEntry(R.drawable.beacon_info_icon, R.string.moreBeaconTitle, SettingsCategory.Information, Screen.InfoHelpBeacon,
            navigation = SettingsItem.BEACON),
        SettingsEntry(R.drawable.ic_policy_list, R.string.morePrivacyPolicyTitle, SettingsCategory.Legal, Screen.InfoHelpPrivacyPolicy,
            linkResId = R.string.morePrivacyPolicyUrl, linkEvent = LinkEvent.LinkMorePP),
        SettingsEntry(R.drawable.ic_policy_list, R.string.moreTermsTitle, SettingsCategory.Legal, Screen.InfoHelpDisclaimer,
            linkResId = R.string.moreTermsUrl, linkEvent = LinkEvent.LinkMoreTerms),
        SettingsEntry(R.drawable.licence_icon, R.string.moreLicencesTitle, SettingsCategory.Legal, Screen.InfoHelpLicenses,
            navigation = SettingsItem.LICENSES, linkEvent = LinkEvent.LinkMoreLicences),
        SettingsEntry(R.drawable.open_link_24px, R.string.moreReviewTitle, SettingsCategory.Misc, Screen.InfoHelpStore,
            linkResId = R.string.moreReviewUrl, linkEvent = LinkEvent.LinkMoreReview),
    )
}
