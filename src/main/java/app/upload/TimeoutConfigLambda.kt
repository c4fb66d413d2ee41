/*
 * Returns OkHttp builder settings for redirects and connect timeout.
 */
package app.upload

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

object TimeoutConfigLambda {
    fun configureTimeout(): OkHttpClient.Builder.() -> Unit {
        return {
            // OkHttp itself will not follow 3xx replies. Only connecting is capped: a host that
            // never accepts fails after 30 s, while read and write keep OkHttp defaults.
            followRedirects(false)
            connectTimeout(30L, TimeUnit.SECONDS)
        }
    }
}
