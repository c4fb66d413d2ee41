package app.di2

import android.content.Context
import android.net.ConnectivityManager
import koin.androidContext
import parameter.ParametersHolder
import scope.Scope

private object ConnectivityManagerDefinition :
    Function2<Scope, ParametersHolder, ConnectivityManager> {
    /**
     * If the system service lookup returns null or another type, this non-nullable cast throws.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ConnectivityManager =
        scope
            .androidContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
