/*
 * Supplies the OkHttp engine block, which forwards TimeoutConfigLambda's settings to OkHttp's own
 * client builder.
 */
package app.upload

import io.ktor.client.engine.okhttp.OkHttpConfig

object EngineLambda {
    fun configureEngine(): OkHttpConfig.() -> Unit {
        return {
            config(TimeoutConfigLambda.configureTimeout())
        }
    }
}
