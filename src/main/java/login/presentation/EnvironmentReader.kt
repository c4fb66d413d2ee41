package login.presentation

import com.quaravik.sensor.basedata.AuthDataSource

/**
 * Use case: obtiene la información del entorno actual (nombre y URL base).
 */
class EnvironmentReader( private val authDataSource: AuthDataSource ) {
    /**
     * Devuelve un par con el nombre descriptivo del entorno y la URL base activa.
     * @return First = descripción, Second = URL del host.
     */
    fun getEnvironmentInfo(): Pair<String?,String?>
    {
        val environmentDescription = authDataSource.environment
        val environmentHost= authDataSource.host
        return Pair(environmentDescription,environmentHost)
    }
}
