package base

import app.theme.PartnerColors
import app.theme.SeverityPalette
import com.quaravik.sensor.feature.presentation.evsaLia.AppStateViewModel
import evsalia.InfoScreenViewModel
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module

/**
 * The app shell: MainActivity's AppStateViewModel (its power-save and connectivity flows and the
 * navigation controller passed by MainActivity, in that order), the policy picker of its top bar and the
 * partner's colours.
 */
val appModule = module {
    single<PartnerColors> { SeverityPalette }
    viewModel { AppStateViewModel(get(), get(), get(), get(), it[0], it[1], it[2], get(), get()) }
    viewModel { InfoScreenViewModel(get(), get(), get()) }
}
