/*
 * Turns a fixed list of licence title and text resource pairs into display rows. Each pair becomes
 * a SettingsEntry, which buildItems then turns into SettingScreenData with localised strings and a
 * category colour. openLicences reports the screen view to analytics when an analytics service was
 * injected. Nothing is cached, so every buildItems call rebuilds the rows from licenceEntries.
 */
package app.more.nav

import androidx.lifecycle.ViewModel
import com.daldevo.abstractionsutils.utils.AnalyticsService
import app.theme.PartnerColors
import app.device.StringResources
import resources.LicenceStrings
import resources.ChecklistLabels

class LicencesViewModel(
    private val stringResourceHelper: StringResources,
    private val partnerSpecificColor: PartnerColors,
    private val abstractionsUtils: AnalyticsService?
) : ViewModel() {

    /**
     * Each pair holds a title resource id, then a text resource id. List order is the order the
     * rows appear, 14 in all.
     */
    private val licenceEntries = listOf(
        Pair(LicenceStrings.interestLibraryTitle, LicenceStrings.interestLibraryText),
        Pair(LicenceStrings.networkLibrary, LicenceStrings.networkLibraryText),
        Pair(
            LicenceStrings.eventListKotlinLibrary,
            LicenceStrings.eventListKotlinLibraryText
        ),
        Pair(LicenceStrings.ormLibrary, LicenceStrings.ormLibraryText),
        Pair(LicenceStrings.imageCachingLibrary, LicenceStrings.imageCachingLibraryText),
        Pair(
            LicenceStrings.injectLibrary,
            LicenceStrings.injectLibraryText
        ),
        Pair(
            LicenceStrings.injectKotlinLibrary,
            LicenceStrings.injectKotlinLibraryText
        ),
        Pair(
            LicenceStrings.injectAndroidLibrary,
            LicenceStrings.injectAndroidLibraryText
        ),
        Pair(LicenceStrings.coroutinesLibrary, LicenceStrings.coroutinesLibraryText),
        Pair(LicenceStrings.mapsLibrary, LicenceStrings.mapsLibraryText),
        Pair(LicenceStrings.timeLibrary, LicenceStrings.timeLibraryText),
        Pair(LicenceStrings.appCompatLibrary, LicenceStrings.appCompatLibraryText),
        Pair(LicenceStrings.recyclerViewLibrary, LicenceStrings.recyclerViewLibraryText),
        Pair(LicenceStrings.gsonLibrary, LicenceStrings.gsonLibraryText)
    )

    /**
     * Rows to be added to the UI
     */
    private val rows get() = buildRows(licenceEntries)

    /**
     * Every entry gets the same icon, the Information category and the InfoHelpLicenses tracking
     * value. Only the title and the description change from pair to pair.
     */
    private fun buildRows(entries: Collection<Pair<Int, Int>>) = entries.map {
        SettingsEntry(
            ChecklistLabels.licenceIcon,
            it.first,
            category = SettingsCategory.Information,
            tracking = AnalyticsService.Screen.InfoHelpLicenses,
            description = it.second
        )
    }

    /**
     * Map row data to the data required by the UI
     */
    fun buildItems() = rows.map { row ->
        SettingScreenData(
            icon = row.icon,
            text = stringResourceHelper.getStringResource(row.textResId),
            color = colorFor(row.category),
            tracking = row.tracking,
            fragmentType = row.description?.let { stringResourceHelper.getStringResource(it) }
        )
    }

    /**
     * The when is an expression with no else, so it must cover every category and a new one needs
     * a branch here. Rows from buildRows are always Information, so only informationColor is
     * reached for them.
     */
    fun colorFor(category: SettingsCategory) = when (category) {
        SettingsCategory.Information -> partnerSpecificColor.informationColor()
        SettingsCategory.Legal -> partnerSpecificColor.legalColor()
        SettingsCategory.Misc -> partnerSpecificColor.miscColor()
    }

    fun openLicences() {
        // A null analytics service makes this call do nothing. Otherwise it records the Licences
        // screen, which is separate from the InfoHelpLicenses value carried on each row.
        abstractionsUtils?.let { notNullUtils ->
            notNullUtils.trackScreen(AnalyticsService.Screen.Licences)
        }
    }
}
