/*
 * Builds the settings screen's rows and exposes them as a two-group list in a StateFlow. The rows
 * are built once, when the model is created, from SettingsEntries.defaultEntries(). Each entry
 * gets its text and link from the string resources, a colour from its category, and a callback
 * from NavigationLinks. The model also forwards link taps and views of the More screen to an
 * optional analytics tracker.
 */
package app.more.nav

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import app.device.StringResources
import app.theme.PartnerColors
import com.daldevo.abstractionsutils.utils.AnalyticsService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The tracker may be null; then link taps and screen views are not recorded.
 */
class SettingsViewModel(
    private val stringResourceHelper: StringResources,
    private val navigationLinks: NavigationLinks,
    private val partnerSpecificColor: PartnerColors,
    private val tracker: AnalyticsService?,
) : ViewModel() {

    /**
     * buildSections runs here, while the model is being built, so it needs the constructor
     * properties, which Kotlin sets before the class body runs; this class never assigns the flow
     * again.
     */
    private val mutableState =
        MutableStateFlow<List<List<SettingScreenData>>>(buildSections(SettingsEntries.defaultEntries()))
    /**
     * The outer list always has two entries: the Information rows, then the rows of every other
     * category.
     */
    val state: StateFlow<List<List<SettingScreenData>>> = mutableState.asStateFlow()

    private fun checkItems(list: List<SettingsEntry>): List<SettingsEntry> {
        return list
    }

    /**
     * This when has no else branch, so a new SettingsCategory value stops it compiling until that
     * value gets a colour here.
     */
    private fun getCategoryColor(category: SettingsCategory): Color = when (category) {
        SettingsCategory.Information -> partnerSpecificColor.informationColor()
        SettingsCategory.Legal -> partnerSpecificColor.legalColor()
        SettingsCategory.Misc -> partnerSpecificColor.miscColor()
    }

    /**
     * SETTINGS has no callback here, and any field of NavigationLinks may itself be null, so a row
     * can end up with null navigation.
     */
    private fun getLink(item: SettingsItem): (() -> Unit)? = when (item) {
        SettingsItem.BEACON -> navigationLinks.beacon
        SettingsItem.DEMO -> navigationLinks.demo
        SettingsItem.COLOURS -> navigationLinks.colours
        SettingsItem.LICENSES -> navigationLinks.licenses
        SettingsItem.SETTINGS -> null
    }

    // Information entries form the first group, all other categories the second.
    private fun buildSections(list: List<SettingsEntry>): List<List<SettingScreenData>> {
        val settings = checkItems(list)
        val sections = mutableListOf<SettingScreenData>()
        val actions = mutableListOf<SettingScreenData>()
        // Both branches build the same row and differ only in the list it joins, so each group
        // keeps the input order; for example, entries [Legal A, Information B, Misc C] give [[B],
        // [A, C]].
        settings.forEach {
            if (it.category == SettingsCategory.Information) {
                sections.add(
                    SettingScreenData(
                        icon = it.icon,
                        text = stringResourceHelper.getStringResource(it.textResId),
                        color = getCategoryColor(it.category),
                        tracking = it.tracking,
                        navigation = it.navigation?.let { item -> getLink(item) },
                        link = it.linkResId?.let { linkId ->
                            stringResourceHelper.getStringResource(linkId)
                        },
                        linkEvent = it.linkEvent
                    )
                )
            } else {
                actions.add(
                    SettingScreenData(
                        icon = it.icon,
                        text = stringResourceHelper.getStringResource(it.textResId),
                        color = getCategoryColor(it.category),
                        tracking = it.tracking,
                        navigation = it.navigation?.let { item -> getLink(item) },
                        link = it.linkResId?.let { linkId ->
                            stringResourceHelper.getStringResource(linkId)
                        },
                        linkEvent = it.linkEvent
                    )
                )
            }
        }
        // Either group can be empty, but both are always present.
        return listOf(sections, actions)
    }

    /**
     * Only the eight More-screen link events listed below reach the tracker; any other event, or a
     * null tracker, does nothing.
     */
    fun onLinkClicked(linkEvent: AnalyticsService.LinkEvent) {
        when (linkEvent) {
            AnalyticsService.LinkEvent.LinkMoreFAQs,
            AnalyticsService.LinkEvent.LinkMoreContactUs,
            AnalyticsService.LinkEvent.LinkMoreCrashHelp,
            AnalyticsService.LinkEvent.LinkMoreWhatsApp,
            AnalyticsService.LinkEvent.LinkMoreReview,
            AnalyticsService.LinkEvent.LinkMorePP,
            AnalyticsService.LinkEvent.LinkMoreTerms,
            AnalyticsService.LinkEvent.LinkMoreLicences,
                -> tracker?.let { it.trackLink(linkEvent) }

            else -> return
        }
    }

    /**
     * Records a view of the More screen, but only when a tracker is present.
     */
    fun onMoreClicked() {
        tracker?.let {
            it.trackScreen(AnalyticsService.Screen.More)
        }
    }
}
