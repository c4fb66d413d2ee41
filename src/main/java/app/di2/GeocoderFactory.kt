/*
 * Koin definition producing an Android Geocoder tied to the registered context.
 */
package app.di2

import android.location.Geocoder
import java.util.Locale
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GeocoderFactory : Function2<Scope, ParametersHolder, Geocoder> {

    override fun invoke(p1: Scope, p2: ParametersHolder): Geocoder = create(p1, p2)

    /**
     * The default locale is read once here, so an instance already built keeps the locale from its
     * creation.
     */
    private fun create(scope: Scope, parameters: ParametersHolder): Geocoder = Geocoder(
        scope.androidContext(), Locale.getDefault()
    )
}
