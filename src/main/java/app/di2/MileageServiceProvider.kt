/*
 * Creates a GetMileageUseCase over the scope's MileageManager. The parameters passed to create are
 * ignored.
 */
package app.di2

import app.policy.GetMileageUseCase
import com.quaravik.sensor.basedata.MileageManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MileageServiceProvider {
    fun create(scope: Scope, it: ParametersHolder) = GetMileageUseCase(
        scope.get<MileageManager>()
    )
}
